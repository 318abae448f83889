package com.wiyun.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;

import com.wiyun.game.api.ApiDispatcher;
import com.wiyun.game.api.ApiResult;
import com.wiyun.game.api.ResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.GameServer;
import stubs.StandInServer;

/** WiGame as the game starts it, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class WiGameTest {
	/**
	 * StandInServer receives the raw requests and GameServer holds the game state it answers from;
	 * tests assert on both.
	 */
	StandInServer server;
	GameServer game;
	Application app;

	@Before
	public void start() throws Exception {
		// The game's handlers are set on the server before it starts, so even the first request
		// the activity sends finds them.
		server = new StandInServer();
		game = GameServer.serveOn(server);
		server.start();
		// This field is static and would keep the previous test's value; statsRequestsArrive waits
		// for the stats requests this launch sends.
		StatsReporter.reported = false; // a new process
		// Launching the activity starts the SDK, which sends the login and the requests that
		// follow it.
		Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		// the status request is the last thing the login's answer starts
		await(() -> server.received("gamehost.example", "/user/status").size() == 1);
	}

	@After
	public void stop() throws InterruptedException {
		// the next test's start reopens the records, so the committer of this one ends first
		await(WiGameTest::committersDone);
		server.stop();
	}

	/** Two committers at once take each other's answers, so a test lets one end before the next login. */
	static boolean committersDone() {
		// Committers are found by thread name only, so a committer thread under any other name is
		// not waited for.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Cache Committer"));
	}

	/**
	 * Polls every 10 ms and fails after 10 seconds. The condition is checked before the clock, so
	 * a condition met at the last moment still passes.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Points the proxy setting at a port where nothing listens. */
	static void goOffline() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed at once, so connections to
		// that port are refused until something else takes it.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Closes the cursor even if getCount throws, so the awaits that call this over and over leave
	 * no cursors open.
	 */
	int count(Cursor c) {
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The next request for path that reaches the proxy setting's socket, its headers read; others are turned away. */
	static Socket accept(ServerSocket proxy, String path) throws Exception {
		// Each connection carries one request. A connection whose request line does not contain
		// path is closed unanswered. A connection that closes before its blank line makes readLine
		// return null, and this then throws. The caller's SoTimeout bounds each accept.
		for (;;) {
			Socket s = proxy.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			boolean wanted = in.readLine().contains(path);
			while (!in.readLine().isEmpty()) {
			}
			if (wanted) {
				return s;
			}
			s.close();
		}
	}

	/**
	 * HTTP/1.0 with no Content-Length: closing the socket is what ends the reply body.
	 */
	static void answer(Socket request, String reply) throws Exception {
		try (Socket s = request) {
			s.getOutputStream().write(reply.getBytes("UTF-8"));
		}
	}

	/**
	 * Searches every broadcast the application has sent, not only those since the last call.
	 */
	boolean broadcast(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loginSetsTheSession() throws Exception {
		assertEquals("u1", WiGame.getMyId());
		assertEquals("u1", game.sessions.get(WiGame.getSessionKey()));
		assertEquals("user_id=" + WiGame.getSessionKey(), CookieManager.getInstance().getCookie("http://gamehost.example"));
		// the new guest is the device's player from now on, kept encrypted
		assertEquals("u1", WiGame.readSecret(WiGame.USER_ID_FILE));
		byte[] file = Files.readAllBytes(new File(WiGame.filesDir, WiGame.USER_ID_FILE).toPath());
		assertFalse(new String(file, "UTF-8").contains("u1"));
		// five minutes on, the app takes the device's notice lock and polls the player's notices
		int polls = server.received("gamehost.example", "/user/info").size();
		// Moves the main looper's clock five minutes on without real waiting. The poll's request
		// still arrives later, hence the await.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		await(() -> server.received("gamehost.example", "/user/info").size() == polls + 1);
		// The lock is now held for this device's player, so another player cannot take it.
		assertFalse(InstanceLock.acquireLock("u2"));
	}

	@Test
	public void scoreAchievementAndChallengeResultReachTheServer() throws Exception {
		WiGame.submitScore("sudoku", 30, null);
		WiGame.unlockAchievement("first_win");
		WiGame.submitChallengeResult("c1", 1, 30, new byte[] { 4, 5 });
		await(() -> game.challengeResults.size() == 1);
		assertEquals(30, game.scores.get(0).value);
		assertTrue(game.achievements.get("u1").contains("first_win"));
		assertEquals("c1", game.challengeResults.get(0).get("challenge_id"));
		// a unique board keeps the best score locally too
		assertEquals(30, LocalDatabase.getHighScore("sudoku"));
		WiGame.submitScore("sudoku", 20, null);
		await(() -> game.scores.size() == 2);
		// Waiting for the pending list to empty makes sure the second submit has finished before
		// local state is checked.
		await(() -> WiGame.pendingScores.isEmpty());
		// 20 is below 30, so the local best stays 30.
		assertEquals(30, LocalDatabase.getHighScore("sudoku"));
		assertEquals(0, count(LocalDatabase.queryUnfinishedScores()));
	}

	@Test
	public void madeOfflineTheyAreKeptAndSentLater() throws Exception {
		// From here every request fails to connect, so each record can only be kept locally.
		goOffline();
		WiGame.submitScore("sudoku", 40, new byte[] { 1, 2, 3 });
		WiGame.submitScore("no_such_board", 5, null);
		WiGame.unlockAchievement("first_win");
		WiGame.submitChallengeResult("c9", 2, 40, null);
		await(() -> count(LocalDatabase.queryChallengeResults()) == 1);
		// Two scores: sudoku, and no_such_board, which is kept like any other while offline.
		assertEquals(2, count(LocalDatabase.queryUnfinishedScores()));
		assertEquals(1, count(LocalDatabase.queryUnfinishedAchievements()));
		assertTrue(game.scores.isEmpty());
		// The renewal below starts a committer of its own, and two committers at once take each
		// other's answers.
		await(WiGameTest::committersDone);

		// back online: the session is renewed 20 minutes after the last answer, and the records go out
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
		await(() -> game.challengeResults.size() == 1 && game.achievements.containsKey("u1")
				&& count(LocalDatabase.queryUnfinishedScores()) == 0);
		assertEquals("c9", game.challengeResults.get(0).get("challenge_id"));
		// Only the sudoku score arrives; the no_such_board one never does.
		assertEquals(1, game.scores.size());
		assertArrayEquals(new byte[] { 1, 2, 3 }, game.scores.get(0).data);
		// the board the server does not know answered 404: that record is given up
		assertEquals(0, count(LocalDatabase.queryChallengeResults()));
	}

	@Test
	public void aKeptChallengeResultWithoutAnIdIsDroppedAndWhatFollowsIsSent() throws Exception {
		goOffline();
		// An empty challenge id.
		WiGame.submitChallengeResult("", 1, 30, null);
		WiGame.unlockAchievement("first_win");
		await(() -> WiGame.pendingChallengeResult == null && count(LocalDatabase.queryUnfinishedAchievements()) == 1);
		// As above, the renewal's committer must not run beside this one.
		await(WiGameTest::committersDone);

		// back online: the result without an id is dropped, not waited on, and the unlock after it goes out
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
		await(() -> game.achievements.containsKey("u1"));
		assertEquals(0, count(LocalDatabase.queryChallengeResults()));
		assertTrue(game.challengeResults.isEmpty());
	}

	@Test
	public void eachDownloadStoresItsFile() throws Exception {
		File cache = app.getCacheDir();
		// Empties the cache so the file read below can only have come from this download.
		WiYunHelper.deleteRecursively(cache);
		Thread t = new BlobDownloadThread("slot1");
		t.start();
		// join makes the file complete before it is read.
		t.join();
		byte[] saveCard = Files.readAllBytes(new File("stubs/data/wiyun/savecard/slot1").toPath());
		assertArrayEquals(saveCard, Files.readAllBytes(new File(cache, "wy_tmp_blob").toPath()));
		// Broadcasts are delivered through the main looper, so it has to run before the check.
		idle();
		assertTrue(broadcast("com.wiyun.game.BLOB_DOWNLOADED"));

		// as the README does it: the score's id from the submit's answer
		ResultListener submitted = new ResultListener() {
			public void onApiResult(ApiResult result) {
				if (result.type == 17 && !result.failed) {
					new BlobDownloadThread2(result.scoreId, result.requestId).start();
				}
			}
		};
		ApiDispatcher.getInstance().addListener(submitted);
		WiGame.submitScore("sudoku", 10, new byte[] { 9, 8, 7 });
		// Waiting on the file would not do, because wy_tmp_blob already holds slot1's bytes.
		await(() -> WiGame.handler.hasMessages(1031));
		ApiDispatcher.getInstance().removeListener(submitted);
		// Same file name as slot1's download, so the score's bytes replace slot1's.
		assertArrayEquals(new byte[] { 9, 8, 7 }, Files.readAllBytes(new File(cache, "wy_tmp_blob").toPath()));

		File dest = new File(app.getFilesDir(), "dlc/puzzles1");
		t = new DlcDownloader("pack", "puzzles1", dest.getPath());
		t.start();
		t.join();
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/wiyun/dlc/puzzles1").toPath()), Files.readAllBytes(dest.toPath()));
		assertTrue(WiGame.handler.hasMessages(1053));
		assertFalse(WiGame.handler.hasMessages(1054));
	}

	@Test
	public void statsRequestsArrive() throws Exception {
		// The two stats requests may arrive in either order, so each is awaited on its own.
		await(() -> server.received("stats.example", "/was/r").size() == 1);
		await(() -> server.received("stats.example", "/was/m").size() == 1);
		for (String path : new String[] { "/was/m", "/was/r" }) {
			String query = server.received("stats.example", path).get(0).query;
			// The & on both sides makes a and ch whole parameters in the middle of the query, so a
			// value such as a=10010 does not match.
			assertTrue(query, query.contains("&a=1001&"));
			assertTrue(query, query.contains("&ch=default&"));
		}
	}

	@Test
	public void downloadedImageIsCachedAndItsBroadcastSentAfterOneTheServerLacks() throws Exception {
		// The server has no picture 9. Null is returned and, as checked at the end, no file is
		// kept for it.
		assertNull(WiGame.loadImage("bscr_9", "http://gamehost.example/picture/9.png", 0));
		String url = "http://gamehost.example/avatar/u1.png";
		// Nothing is cached yet, so the first call returns null while the download runs.
		assertNull(WiGame.loadImage("p_u1", url, 0));
		await(() -> new File(WiGame.cacheDir, "p_u1").exists() && broadcast("com.wiyun.game.IMAGE_DOWNLOADED"));
		assertNotNull(WiGame.loadImage("p_u1", url, 0));
		// One request in all: the second load came from the cache.
		assertEquals(1, server.received("gamehost.example", "/avatar/").size());
		assertFalse(new File(WiGame.cacheDir, "bscr_9").exists());
	}

	@Test
	public void anImageAskedForWhileACancelledDownloadEndsIsStillDownloaded() throws Exception {
		File picture = new File(WiGame.cacheDir, "bscr_8");
		try (ServerSocket proxy = new ServerSocket(0)) {
			// Makes accept fail after 10 seconds instead of blocking the test forever when a
			// request never comes.
			proxy.setSoTimeout(10000);
			System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
			ImageLoader loader = new ImageLoader(app);
			loader.start();
			loader.loadImage("bscr_7", "http://gamehost.example/picture/7.png", 0);
			Socket first = accept(proxy, "/picture/7.png");
			// Cancels while picture 7's request is still open. Picture 8 is then asked for before
			// that request ends.
			loader.cancelAll();
			loader.loadImage("bscr_8", "http://gamehost.example/picture/8.png", 0);
			// The cancelled download ends only after picture 8 was queued. Picture 8 must still be
			// fetched.
			answer(first, "HTTP/1.0 500 Server Error\r\n\r\n");
			answer(accept(proxy, "/picture/8.png"), "HTTP/1.0 200 OK\r\n\r\nabc");
		}
		// "abc" is three bytes.
		await(() -> picture.length() == 3);
		assertEquals("abc", new String(Files.readAllBytes(picture.toPath()), "UTF-8"));
	}

	@Test
	public void packageReceiversReportTheFollowedApps() throws Exception {
		// Only a package listed as pending is reported; com.example.other is not listed.
		PackageRegistry.pendingPackages.add(new PackageRegistry.PendingPackage("com.example.puzzles", "offer7"));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzles")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		idle();
		// The other package's broadcast makes no report, hence one report.
		await(() -> game.packageReports.size() == 1);
		assertEquals("added", game.packageReports.get(0).get("event"));
		assertEquals("offer7", game.packageReports.get(0).get("data"));

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.puzzles")));
		idle();
		await(() -> game.packageReports.size() == 2);
		assertEquals("removed", game.packageReports.get(1).get("event"));
		// The removal report takes the package off the pending list.
		assertTrue(PackageRegistry.pendingPackages.isEmpty());
		File notices = new File(Environment.getExternalStorageDirectory(), ".sdkdata/notice/notice.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(notices.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The package stays recorded in the notice database on external storage.
		assertEquals(1, count(db.rawQuery("SELECT * FROM package WHERE name = ?", new String[] { "com.example.puzzles" })));
		db.close();
	}

	@Test
	public void encryptionRoundTrip() {
		// Encryption is deterministic: the same bytes under the same name give the same output.
		byte[] cipher = WiYunHelper.encryptBytes(null, new byte[] { 1, 2, 3 }, "wiyun.db");
		assertArrayEquals(cipher, WiYunHelper.encryptBytes(null, new byte[] { 1, 2, 3 }, "wiyun.db"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, WiYunHelper.decryptBytes(null, cipher, "wiyun.db"));
		byte[] text = WiYunHelper.encryptString(null, "player u1", "wy_uid");
		assertEquals("player u1", WiYunHelper.decryptString(null, new String(text), "wy_uid"));
		// another name derives another key
		assertNotEquals("player u1", WiYunHelper.decryptString(null, new String(text), "wy_uname"));
	}

	@Test
	public void helpersFindAtTheEndFitWithinBothLimitsAndQuoteValues() throws Exception {
		// The match ends at the array's last byte.
		assertTrue(WiYunHelper.containsBytes(new byte[] { 1, 2, 3 }, new byte[] { 2, 3 }, false));
		assertFalse(WiYunHelper.containsBytes(new byte[] { 1, 0, 2, 0 }, new byte[] { 1, 2, 3 }, true));

		// 200x100 into at most 100x20: height limits, and a factor of 0.2 gives 40x20.
		Bitmap wide = WiYunHelper.scaleBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 20);
		assertEquals("40x20", wide.getWidth() + "x" + wide.getHeight());
		// 100x100 into at most 40x60: width limits, and a factor of 0.4 gives 40x40.
		Bitmap square = WiYunHelper.scaleBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 40, 60);
		assertEquals("40x40", square.getWidth() + "x" + square.getHeight());

		// Slashes are left unescaped.
		assertEquals("{\"url\":\"http://a/b\"}", WiYunHelper.toJson(Collections.singletonMap("url", "http://a/b")));
		String said = "say \"hi\" \\o/";
		// Quotes and backslashes must come back unchanged when org.json parses the output.
		assertEquals(said, new JSONObject(WiYunHelper.toJson(Collections.singletonMap("text", said))).getString("text"));
	}

	@Test
	public void a401RenewsTheSessionAndSendsTheRequestAgain() throws Exception {
		String oldKey = WiGame.getSessionKey();
		// The server forgets the current key, so the next request is answered 401.
		game.sessions.clear();
		WiGame.unlockAchievement("first_win");
		await(() -> game.achievements.containsKey("u1"));
		// One login at start and one for the renewal.
		assertEquals(2, server.received("gamehost.example", "/user/login").size());
		assertNotEquals(oldKey, WiGame.getSessionKey());
	}

	@Test
	public void aRefusedLoginForgetsTheSavedPlayer() throws Exception {
		// With no users, the server refuses the login.
		game.users.clear();
		ApiClient.login(WiGame.getMyId());
		await(() -> !new File(WiGame.filesDir, WiGame.USER_ID_FILE).exists());
		// loggingIn is cleared even when the login is refused.
		assertFalse(WiGame.loggingIn);
	}

	@Test
	public void theResponseHandlerComesFirstAndMayKeepAResultFromTheOthers() throws Exception {
		// The dispatcher's thread writes this list while the test polls it, hence a concurrent
		// list.
		List<Integer> seen = new CopyOnWriteArrayList<Integer>();
		ResultListener listener = new ResultListener() {
			public void onApiResult(ApiResult result) {
				seen.add(result.type);
			}
		};
		ApiDispatcher.getInstance().addListener(listener);
		WiGame.unlockAchievement("first_win");
		ApiClient.fetchUserInfo("u1");
		await(() -> seen.contains(19));
		assertFalse(seen.contains(46));
		ApiDispatcher.getInstance().removeListener(listener);
	}
}
