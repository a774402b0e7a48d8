package com.zentafen.component.groundhog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zentafen.component.groundhog.message.DataMessage;
import com.zentafen.component.groundhog.message.GroundhogMessageException;
import com.zentafen.component.groundhog.message.MessageCodec;
import com.zentafen.component.groundhog.push.PushService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The long-lived push channel to the dispatch server and its wire format. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    private static DataMessage data(int code, String payload) {
        DataMessage message = new DataMessage();
        message.tag = "DR";
        message.topic = "DR";
        message.code = code;
        message.payload = payload;
        return message;
    }

    private static Intent received(Application app) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PushService.ACTION_RECEIVED_MESSAGE.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void pushedOrderArrivesAsABroadcastAndLiveRepliesReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        String pushPort = System.getProperty("zentafen.push.port");
        System.setProperty("zentafen.push.host", "127.0.0.1");
        System.setProperty("zentafen.push.port", String.valueOf(server.getLocalPort()));
        ServiceController<PushService> service = Robolectric.buildService(PushService.class);
        // queued while offline with no time to live: dropped, never sent
        PushService.sendMessage(app, "{\"stale\":1}", (short) 7, 0, 8L);
        Thread.sleep(20);
        try {
            service.create().startCommand(0, 1);
            Socket client = server.accept();
            MessageCodec codec = new MessageCodec();
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            codec.write(data(100, "{\"orderId\":\"42\"}"), out);

            PushService.sendMessage(app, "{\"ack\":\"42\"}", (short) 7, 60, 9L);
            client.setSoTimeout(10000);
            DataMessage reply = (DataMessage) codec.read(new DataInputStream(client.getInputStream()));
            assertEquals("{\"ack\":\"42\"}", reply.payload);
            assertEquals(7, reply.code);
            assertEquals(9L, reply.requestId);

            Intent intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                Thread.sleep(50);
                intent = received(app);
            }
            assertEquals("{\"orderId\":\"42\"}", intent.getStringExtra("message"));
            assertTrue(PushService.isConnected());
            client.close();
        } finally {
            service.destroy();
            server.close();
            if (pushPort != null) {
                System.setProperty("zentafen.push.port", pushPort);
            }
        }
    }

    @Test
    public void largeBodiesAreDeflatedOnlyWhenAskedAndRoundTrip() throws Exception {
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            big.append("order-").append(i % 10).append(';');
        }
        MessageCodec codec = new MessageCodec();
        DataMessage compressed = data(1, big.toString());
        compressed.options = 4;
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        codec.write(compressed, new DataOutputStream(wire));
        assertTrue(wire.size() < big.length());
        DataMessage back = (DataMessage) codec.read(new DataInputStream(new ByteArrayInputStream(wire.toByteArray())));
        assertEquals(big.toString(), back.payload);

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        codec.write(data(1, big.toString()), new DataOutputStream(plain));
        assertTrue(plain.size() > big.length());
    }

    @Test
    public void aCompressedBodyCutShortIsRefusedInsteadOfHangingTheReader() throws Exception {
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            big.append("order-").append(i).append(';');
        }
        DataMessage compressed = data(1, big.toString());
        compressed.options = 4;
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        new MessageCodec().write(compressed, new DataOutputStream(wire));
        // the deflated body (after the 22 header bytes) arrives with its second half missing
        byte[] frame = wire.toByteArray();
        int half = (frame.length - 22) / 2;
        final byte[] cut = Arrays.copyOf(frame, 22 + half);
        ByteBuffer.wrap(cut, 18, 4).putInt(half);
        FutureTask<Object> read = new FutureTask<Object>(() -> new MessageCodec().read(new DataInputStream(new ByteArrayInputStream(cut))));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        try {
            read.get(10, TimeUnit.SECONDS);
            fail("frame accepted");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof GroundhogMessageException);
        }
    }

    @Test
    public void framesWithAWrongMagicOrAnUnknownTypeAreRefused() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        new MessageCodec().write(data(1, "x"), new DataOutputStream(wire));
        byte[] frame = wire.toByteArray();

        byte[] badMagic = frame.clone();
        badMagic[0] = 0;
        byte[] unknownType = frame.clone();
        unknownType[6] = 1;
        for (byte[] bad : new byte[][]{badMagic, unknownType}) {
            try {
                new MessageCodec().read(new DataInputStream(new ByteArrayInputStream(bad)));
                fail("frame accepted");
            } catch (GroundhogMessageException expected) {
            }
        }
    }
}
