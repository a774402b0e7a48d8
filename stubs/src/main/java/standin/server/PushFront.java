// Stand-in for the app's server: its push channel. It speaks the app's own frames (magic "####", a
// header, then a DataMessage body: tag, session, time, code, length, mode, topic "DR", offsets, payload)
// and sends each push as {"method": ..., "params": ...}; what the app sends up is read and logged.
// Pushes made while no app is connected wait for the next connection.
package standin.server;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

class PushFront implements Runnable {

    private static final byte[] MAGIC = {35, 35, 35, 35};
    private static final byte DATA_MESSAGE = 69;

    private final ServerSocket socket;
    private final List<DataOutputStream> clients = new CopyOnWriteArrayList<DataOutputStream>();
    private final List<String> waiting = new ArrayList<String>();
    private long requestId;

    PushFront(String host, int port) throws IOException {
        socket = new ServerSocket(port, 10, InetAddress.getByName(host));
        Thread thread = new Thread(this, "standin-push");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    /** Sends {"method": method, "params": params} to every connected app, or keeps it for the next one. */
    synchronized void push(String method, JsonObject params) {
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.add("params", params);
        String payload = message.toString();
        System.out.println("standin: push " + method);
        if (clients.isEmpty()) {
            waiting.add(payload);
            return;
        }
        for (DataOutputStream out : clients) {
            send(out, payload);
        }
    }

    synchronized void clear() {
        waiting.clear();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                final DataOutputStream out = new DataOutputStream(client.getOutputStream());
                synchronized (this) {
                    clients.add(out);
                    for (String payload : waiting) {
                        send(out, payload);
                    }
                    waiting.clear();
                }
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readUp(client, out);
                    }
                }, "standin-push-up");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void send(DataOutputStream out, String payload) {
        try {
            byte[] text = payload.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(bytes);
            body.write("DR".getBytes(StandardCharsets.UTF_8));
            body.writeLong(0);
            body.writeLong(System.currentTimeMillis());
            body.writeInt(0);
            body.writeInt(text.length);
            body.writeShort(1);
            body.write("DR".getBytes(StandardCharsets.UTF_8));
            body.writeLong(0);
            body.writeLong(0);
            body.write(text);
            out.write(MAGIC);
            out.writeShort(1000);
            out.writeByte(DATA_MESSAGE);
            out.writeByte(0);
            out.writeLong(++requestId);
            out.writeShort(0);
            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.flush();
        } catch (IOException e) {
            clients.remove(out);
        }
    }

    /** Reads the frames that the app sends up (reports and logs) and prints their text. */
    private void readUp(Socket client, DataOutputStream out) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            while (true) {
                byte[] magic = new byte[4];
                in.readFully(magic);
                in.readShort();
                byte type = in.readByte();
                in.readByte();
                in.readLong();
                short options = in.readShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (type == DATA_MESSAGE && (options & 2) == 0) {
                    byte[] plain = (options & 4) != 0 ? inflate(body) : body;
                    DataInputStream data = new DataInputStream(new java.io.ByteArrayInputStream(plain));
                    data.skipBytes(2 + 8 + 8);
                    int code = data.readInt();
                    byte[] text = new byte[data.readInt()];
                    data.skipBytes(2 + 2 + 8 + 8);
                    data.readFully(text);
                    System.out.println("standin: push up " + code + " " + new String(text, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            clients.remove(out);
        }
    }

    private static byte[] inflate(byte[] body) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            out.write(buffer, 0, inflater.inflate(buffer));
        }
        inflater.end();
        return out.toByteArray();
    }
}
