/*
 * onStartCommand starts one worker thread running loop. Each time loop connects, it starts a
 * writer thread for that socket and then blocks reading messages, handing each one to dispatch.
 * When the read fails, the socket is closed, the writer notices and ends, and loop waits
 * RETRY_INTERVAL before it tries again. The static outbox is filled by sendMessage from any thread
 * and drained only by the current writer. The worker and socket fields act as stop signals: a
 * thread keeps going only while the field still holds the thread or socket it started with.
 */
package com.zentafen.component.groundhog.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.zentafen.DriverConstants;
import com.zentafen.component.groundhog.message.DataMessage;
import com.zentafen.component.groundhog.message.GroundhogMessage;
import com.zentafen.component.groundhog.message.MessageCodec;
import com.zentafen.component.groundhog.message.TextMessage;
import com.zentafen.component.groundhog.message.TextResponseMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 长连接推送服务。
 * Keeps a socket to the push server (host of DriverConstants.baseUrl, port
 * DriverConstants.connectPort; the system properties zentafen.push.host and zentafen.push.port
 * point it elsewhere). Each received text is broadcast as RECEIVED_MESSAGE with the "message"
 * extra, each change of the connection as CONNECTION_STATUS with the "status" extra. Messages
 * sent while offline wait in a queue until their ttl (seconds) runs out.
 */
public class PushService extends Service {
	private static final String TAG = PushService.class.getSimpleName();

	public static final String ACTION_RECEIVED_MESSAGE = "com.zentafen.component.groundhog.RECEIVED_MESSAGE";
	public static final String ACTION_CONNECTION_STATUS = "com.zentafen.component.groundhog.CONNECTION_STATUS";

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int RETRY_INTERVAL = 30 * 1000;
	private static final int SEND_INTERVAL = 1000;

	/**
	 * Static, so callers can check the state and queue messages through the static methods without
	 * binding to the service.
	 */
	private static volatile boolean connected = false;
	private static volatile boolean enabled = false;
	/**
	 * Shared by sendMessage callers on any thread and the writer thread, hence the concurrent
	 * queue; entries wait here while no connection is up.
	 */
	private static final ConcurrentLinkedQueue<Outgoing> outbox = new ConcurrentLinkedQueue<Outgoing>();

	private final MessageCodec codec = new MessageCodec();
	/**
	 * loop and its read loop run only while this field holds their own thread, so setting it to
	 * null in onDestroy ends them.
	 */
	private volatile Thread worker;
	/**
	 * writeLoop stops once this no longer equals the socket it started with; closeSocket sets it
	 * to null before closing.
	 */
	private volatile Socket socket;

	private static final class Outgoing {
		final DataMessage message;
		final long expireAt;

		Outgoing(DataMessage message, long expireAt) {
			this.message = message;
			this.expireAt = expireAt;
		}
	}

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	public static void actionStop(Context ctx) {
		stop(ctx);
	}

	public static void stop(Context ctx) {
		// Cleared before stopService so isPushEnabled reports false at once, before onDestroy
		// runs.
		enabled = false;
		ctx.stopService(new Intent(ctx, PushService.class));
	}

	public static boolean isConnected() {
		return connected;
	}

	/**
	 * True from the start of the service until it is stopped, whether or not the socket is up.
	 */
	public static boolean isPushEnabled() {
		return enabled;
	}

	public static void sendMessage(Context ctx, String msg, short messageType, int ttl, long requestId) {
		// Delegates with compress and encrypt both off.
		sendMessage(ctx, msg, messageType, ttl, (int) requestId, false, false);
	}

	/**
	 * Queues msg as a data message of messageType. compress asks for a deflated body; encrypt
	 * needs the session key of the server's key exchange, which this client does not make, so the
	 * body goes out plain.
	 */
	public static void sendMessage(Context ctx, String msg, short messageType, int ttl, int requestId,
			boolean compress, boolean encrypt) {
		if (msg == null) {
			return;
		}
		DataMessage message = new DataMessage();
		message.tag = "DR";
		message.topic = "DR";
		message.code = messageType;
		message.payload = msg;
		message.requestId = requestId;
		message.timestamp = System.currentTimeMillis();
		if (compress) {
			message.options |= 4;
		}
		// Nothing is written here; the writer picks the message up within SEND_INTERVAL while
		// connected. The long multiplication keeps a large ttl from overflowing int: ttl 30 queued
		// at time T gives expireAt T+30000 ms.
		outbox.add(new Outgoing(message, System.currentTimeMillis() + ttl * 1000L));
	}

	public static void sendData(Context ctx, String data, short messageType, int ttl, int requestId,
			boolean compress, boolean encrypt) {
		sendMessage(ctx, data, messageType, ttl, requestId, compress, encrypt);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		enabled = true;
		// Repeated start requests reuse the running worker. START_STICKY asks the system to
		// recreate the service if it is killed.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					loop();
				}
			}, "groundhog-push");
			worker.setDaemon(true);
			worker.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		enabled = false;
		// The field is set to null before the interrupt, so the loop's identity check fails. The
		// interrupt wakes a sleeping worker, and closeSocket makes a blocked read throw.
		Thread t = worker;
		worker = null;
		if (t != null) {
			t.interrupt();
		}
		closeSocket();
		super.onDestroy();
	}

	private void loop() {
		while (worker == Thread.currentThread()) {
			try {
				// Host and port are read again on every attempt, so a changed property takes
				// effect at the next reconnect. A port that doesn't parse throws, is logged below,
				// and is retried after the interval.
				String host = System.getProperty("zentafen.push.host", Uri.parse(DriverConstants.baseUrl).getHost());
				int port = Integer.parseInt(System.getProperty("zentafen.push.port", String.valueOf(DriverConstants.connectPort)));
				Socket s = new Socket();
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				socket = s;
				setConnected(true);
				final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				// One writer per connection; it captures this socket through the field and ends
				// once that socket is replaced or closed.
				Thread writer = new Thread(new Runnable() {
					@Override
					public void run() {
						writeLoop(out);
					}
				}, "groundhog-push-writer");
				writer.setDaemon(true);
				writer.start();
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				while (worker == Thread.currentThread()) {
					// codec.read blocks until a whole message arrives; a read error or a closed
					// socket throws and ends this connection.
					dispatch(codec.read(in));
				}
			} catch (Exception e) {
				Log.w(TAG, "push connection: " + e.getMessage());
			} finally {
				// Runs however the connection ended, including a failed connect: the writer sees
				// the socket gone and stops, and listeners hear of the disconnect.
				closeSocket();
				setConnected(false);
			}
			try {
				// Waits between attempts; an interrupt from onDestroy ends the thread instead of
				// retrying.
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void writeLoop(DataOutputStream out) {
		Socket own = socket;
		// Stops when the connection is replaced or closed.
		while (own != null && own == socket && !own.isClosed()) {
			long now = System.currentTimeMillis();
			for (Iterator<Outgoing> it = outbox.iterator(); it.hasNext(); ) {
				Outgoing o = it.next();
				// Each entry is removed before it is written. Expired entries are dropped
				// silently. An entry whose write fails goes back to the tail of the queue, and
				// closing the socket makes loop reconnect.
				it.remove();
				if (o.expireAt < now) {
					continue;
				}
				try {
					codec.write(o.message, out);
				} catch (Exception e) {
					outbox.add(o);
					closeSocket();
					return;
				}
			}
			try {
				Thread.sleep(SEND_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Only the text-carrying message kinds are broadcast; any other kind, or a null text, is
	 * dropped. setPackage keeps the broadcast inside this app.
	 */
	private void dispatch(GroundhogMessage message) {
		String text = null;
		if (message instanceof TextMessage) {
			text = ((TextMessage) message).text;
		} else if (message instanceof TextResponseMessage) {
			text = ((TextResponseMessage) message).text;
		} else if (message instanceof DataMessage) {
			text = ((DataMessage) message).payload;
		}
		if (text != null) {
			Intent intent = new Intent(ACTION_RECEIVED_MESSAGE);
			intent.setPackage(getPackageName());
			intent.putExtra("message", text);
			sendBroadcast(intent);
		}
	}

	private void setConnected(boolean status) {
		// Only changes are broadcast, so the false set after each failed reconnect attempt is sent
		// once, not every 30 s.
		if (connected == status) {
			return;
		}
		connected = status;
		Intent intent = new Intent(ACTION_CONNECTION_STATUS);
		intent.setPackage(getPackageName());
		intent.putExtra("status", status);
		sendBroadcast(intent);
	}

	/**
	 * The field is set to null before closing, so the writer sees the change and a second call
	 * does nothing.
	 */
	private void closeSocket() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (Exception ignore) {
			}
		}
	}
}
