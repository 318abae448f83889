package com.bravator.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.bravator.sdk.protocol.transport.HttpChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ExchangeServer;
import stubs.StandInServer;

/**
 * The README's example: a session opened against the stand-in on this machine and kept alive.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	/**
	 * Every request the tests inspect through messages() is one the server recorded at this
	 * address and path "/".
	 */
	static final String ADDRESS = ExchangeServer.SESSION_ADDRESS;
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.startAll();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Polls every 20 ms for at most 30 s and fails the test on timeout. A condition that already
	 * holds returns at once, without sleeping.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Bodies are in the order the server received them, which the lastIndexOf comparisons below
	 * depend on.
	 */
	List<String> messages() {
		List<String> found = new ArrayList<String>();
		for (StandInServer.Request r : server.received(ADDRESS, "/"))
			found.add(r.bodyText());
		return found;
	}

	static String reply(SessionController session) {
		return new String(session.reply, StandardCharsets.UTF_8);
	}

	@Test
	public void theSessionSendsAndReceivesOverTheChannelAndIsKeptAlive() throws Exception {
		SessionController session = new SessionController(ADDRESS);
		// The next test passes 60000 and calls KeepAliveTask.run() by hand instead.
		session.open(100);
		assertEquals("ack login", reply(session));
		session.send("status".getBytes(StandardCharsets.UTF_8));
		waitFor(() -> messages().contains("status"));
		// once the message went through, KeepAliveTask keeps the session with heartbeats
		waitFor(() -> messages().lastIndexOf("heartbeat 1") > messages().lastIndexOf("status"));
		waitFor(() -> reply(session).equals("ack heartbeat 1"));
		session.close();
		assertEquals("POST", server.received(ADDRESS, "/").get(0).method);
		assertEquals("login", messages().get(0));
		// The test expects connected to stay true after close().
		assertTrue(session.connected);
	}

	@Test
	public void afterTwoFailedSendsTheChannelClosesAndTheSessionReconnects() throws Exception {
		SessionController session = new SessionController(ADDRESS);
		session.open(60000);
		KeepAliveTask task = new KeepAliveTask(session);
		// From here every send has no server to reach.
		server.stop();
		session.send("status".getBytes(StandardCharsets.UTF_8));
		task.run();
		task.run();
		// Runs what the session posted to its handler before the send count is read.
		shadowOf(session.handler.getLooper()).idle();
		assertEquals(2, session.channel.sendCount);
		HttpChannel broken = session.channel;
		// A third run after two failed sends closes the channel and clears connected.
		task.run();
		assertTrue(broken.isClosed());
		assertFalse(session.connected);
		server = StandInServer.startAll();
		// With the server back, this run opens a new channel and logs in again.
		task.run();
		assertNotSame(broken, session.channel);
		assertTrue(session.connected);
		assertEquals("ack login", reply(session));
		task.run();
		// The status message sent while the server was down still arrives after the reconnect.
		waitFor(() -> messages().contains("status"));
		session.close();
	}

	@Test
	public void aChannelPostsToItsPortAndAnAnswerWithoutA200AndABodyIsAnError() throws Exception {
		server.stop();
		// Answers 200 with an empty body to "empty" and 503 to anything else. The channel must
		// throw on both.
		server = new StandInServer().serve(ADDRESS, (request, exchange) -> StandInServer.respond(exchange,
				request.bodyText().equals("empty") ? 200 : 503, "text/plain", new byte[0])).start();
		HttpChannel channel = new HttpChannel(ADDRESS, server.getPort());
		for (String message : new String[] { "empty", "busy" }) {
			try {
				channel.send(message.getBytes(StandardCharsets.UTF_8));
				fail(message);
			} catch (IOException expected) {
			}
		}
		// Both requests reached the server, so the errors come from the answers and not from the
		// connection.
		assertEquals(2, server.received(ADDRESS, "/").size());
		try {
			new HttpChannel("", 0).send(new byte[1]);
			fail();
		} catch (IOException expected) {
		}
	}
}
