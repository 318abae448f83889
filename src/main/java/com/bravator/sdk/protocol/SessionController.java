package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.SdkLog;
import com.bravator.sdk.protocol.transport.HttpChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Timer;

/**
 * <p>
 * 业务会话
 * </p>
 * A session with the server at an address over an HttpChannel. open logs in; each message is sent
 * on the session's own thread and the server's answer kept in reply. The last message stays
 * pending until it went through, then a heartbeat takes its place, and KeepAliveTask resends the
 * pending one every period, logs in again and reconnects as its comments tell.
 */
public class SessionController {

	/** The server's port, which the session hands its HttpChannel. */
	static final int PORT = 10000;
	/** The longest answer read. */
	static final int MAX_REPLY = 4096;

	private final String ip;
	HttpChannel channel;
	boolean connected = false;
	Handler handler;
	Message pendingMessage;
	private Timer timer;
	/** The server's last answer. */
	public volatile byte[] reply;

	/**
	 * @param ip
	 *            the server's address, a setting
	 */
	public SessionController(String ip) {
		this.ip = ip;
		channel = new HttpChannel(ip, PORT);
		// Each session has its own thread; close quits its looper.
		HandlerThread thread = new HandlerThread("session");
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					exchange((byte[]) msg.obj);
					// Only a message that went through is replaced by heartbeat 1; after a failure
					// it stays pending.
					pendingMessage = obtainMessage(0, heartbeat(1));
				} catch (IOException e) {
					onError(SessionController.this, e);
				}
			}
		};
		// Until the first send, a heartbeat is the pending message.
		pendingMessage = handler.obtainMessage(0, heartbeat(1));
	}

	/**
	 * Logs in and lets KeepAliveTask look after the session every period milliseconds.
	 */
	public void open(long period) {
		try {
			login(this);
			// connected is set only after the login worked; the timer below starts either way.
			connected = true;
		} catch (IOException e) {
			onError(this, e);
		}
		// A daemon timer, so it does not keep the process alive.
		timer = new Timer("keepalive", true);
		timer.schedule(new KeepAliveTask(this), period, period);
	}

	public void close() {
		// timer is set only in open, so close needs open to have run.
		timer.cancel();
		handler.getLooper().quit();
		channel.close();
	}

	/**
	 * Sends data on the session's thread; it stays pending until it went through.
	 */
	public void send(byte[] data) {
		pendingMessage = handler.obtainMessage(0, data);
		// A copy goes to the queue, since a handled Message is recycled; pendingMessage itself
		// stays unsent so it can be sent again.
		handler.sendMessage(Message.obtain(pendingMessage));
	}

	/**
	 * Sends data and reads the answer, text up to its first 0 byte. A full exchange resets the
	 * channel's send count.
	 */
	synchronized byte[] exchange(byte[] data) throws IOException {
		// synchronized, so the session thread and the keep-alive timer never interleave a send and
		// its answer.
		channel.send(data);
		byte[] buffer = new byte[MAX_REPLY];
		channel.receive(buffer);
		int length = 0;
		// E.g. "ok" followed by zero bytes gives length 2; an answer longer than 4096 bytes is cut
		// there.
		while (length < buffer.length && buffer[length] != 0)
			length++;
		reply = Arrays.copyOf(buffer, length);
		channel.sendCount = 0;
		return reply;
	}

	void onConnected() {
		connected = true;
	}

	/**
	 * A new channel to the same address, and a new login.
	 */
	void reconnect() {
		channel = new HttpChannel(ip, PORT);
		try {
			login(this);
			connected = true;
		} catch (IOException e) {
			onError(this, e);
		}
	}

	static byte[] heartbeat(int seq) {
		// heartbeat(1) gives the bytes of "heartbeat 1".
		return ("heartbeat " + seq).getBytes(StandardCharsets.UTF_8);
	}

	static void sendHeartbeat(SessionController session, int seq) throws IOException {
		session.exchange(heartbeat(seq));
	}

	static void login(SessionController session) throws IOException {
		session.exchange("login".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A failed exchange is only logged; the send count it left tells KeepAliveTask.
	 */
	static void onError(SessionController session, Exception e) {
		// connected is left as it is.
		if (e != null)
			SdkLog.printStackTrace_normal(e);
	}
}
