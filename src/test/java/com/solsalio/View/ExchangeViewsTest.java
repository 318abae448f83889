package com.solsalio.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.ApkDownloader;
import com.solsalio.Public.DataCacheStore;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.model.Advertiser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.ExchangeServer;
import stubs.StandInServer;

/**
 * The exchange as the game opens it: its menu item puts the four views over the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeViewsTest {
	static final String HOST = ExchangeServer.EXCHANGE_HOST;
	StandInServer server;
	ActivityController<SudokuPlayActivity> controller;
	SudokuPlayActivity game;

	@Before
	public void start() throws Exception {
		server = StandInServer.startAll();
		// setup() takes the game through create, start and resume.
		controller = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		game = controller.get();
	}

	@After
	public void stop() throws Exception {
		// Teardown waits until no download is running before the activity and the server go.
		waitFor(() -> !ApkDownloader.isDownloading);
		controller.pause().stop().destroy();
		server.stop();
	}

	void openExchange() throws Exception {
		game.onOptionsItemSelected(new RoboMenuItem(R.id.exchange));
		// Opening the exchange adds four CurtainViews under the content view. Building them waits
		// on the ads request, so the test waits for all four.
		waitFor(() -> curtains().size() == 4);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// Each round moves the main looper's clock 100 ms and sleeps 10 ms. Background threads
			// and delayed main-thread work both get to advance.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	List<CurtainView> curtains() {
		List<CurtainView> found = new ArrayList<CurtainView>();
		collect(game.findViewById(android.R.id.content), found);
		return found;
	}

	/**
	 * Descent stops at a CurtainView, so curtains inside a curtain are not collected.
	 */
	static void collect(View v, List<CurtainView> found) {
		if (v instanceof CurtainView)
			found.add((CurtainView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), found);
	}

	/** The curtain whose content holds a view of the id and type, opened by a tap on its handle. */
	CurtainView open(int id, Class<? extends View> type) throws Exception {
		// The grid and the list share R.id.exchange_list, so the type decides which curtain is
		// meant.
		for (CurtainView c : curtains())
			if (type.isInstance(c.content.findViewById(id))) {
				tap(c.handle);
				// A curtain is locked while it slides. Returning only when it is open and unlocked
				// means the next touch is not dropped.
				waitFor(() -> c.isContentVisible() && !c.locked);
				return c;
			}
		throw new AssertionError("no curtain holds " + id);
	}

	static void touch(View v, int action, int x, long time) {
		// The event sits at y = 2 with no meta state, and its down and event times are the same.
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 2, 0));
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, 2, t);
		// The up comes 20 ms after the down at the same x, so it reads as a tap.
		touch(v, MotionEvent.ACTION_UP, 2, t + 20);
	}

	<T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The reports of a place, as the server received them. */
	List<JSONObject> reports(int place) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// A report counts for a place only when its first ad has that position. Reports without
		// ads are skipped.
		for (StandInServer.Request r : server.received(HOST, "/report")) {
			try {
				JSONObject report = new JSONObject(r.bodyText());
					if (report.getJSONArray("ads").length() > 0
						&& report.getJSONArray("ads").getJSONObject(0).getInt("position") == place)
					found.add(report);
			} catch (org.json.JSONException e) {
				throw new AssertionError(e);
			}
		}
		return found;
	}

	File downloaded() {
		File[] apks = game.getFilesDir().listFiles((dir, name) -> name.endsWith(".apk"));
		// Gives null unless exactly one .apk is in the files dir. A file left from an earlier
		// download makes the next check fail.
		return apks.length == 1 ? apks[0] : null;
	}

	void assertDownloadedAndReported() throws Exception {
		// A download yields one report for place 1 and one for place 3.
		waitFor(() -> reports(1).size() == 1 && reports(3).size() == 1);
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/solsalio/app.apk").toPath()),
				Files.readAllBytes(downloaded().toPath()));
	}

	@Test
	public void adsLoadAndTheGridShowsThem() throws Exception {
		openExchange();
		assertEquals(1, server.received(HOST, "/ads").size());
		GridView cells = (GridView) open(R.id.exchange_list, GridView.class).content.findViewById(R.id.exchange_list);
		// Seven ad cells plus the "查看更多" cell.
		assertEquals(8, cells.getChildCount());
		assertEquals("Sudoku Master", text(cells.getChildAt(0), R.id.exchange_name));
		assertEquals("Block Drop", text(cells.getChildAt(6), R.id.exchange_name));
		assertEquals("查看更多", text(cells.getChildAt(7), R.id.exchange_name));
		waitFor(() -> server.received(HOST, "/report").size() == 1);
		JSONObject seen = reports(0).get(0);
		assertEquals(7, seen.getJSONArray("ads").length());
		// The report covers the seven shown ads and carries a count of 42.
		assertEquals(42, seen.getInt("count"));
	}

	@Test
	public void aShortAdListGivesAShorterGrid() throws Exception {
		// These are static settings. Opening with a short list may change them, and the finally
		// block puts them back for later tests.
		int pearls = ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL, rows = ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL;
		JSONObject list = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/solsalio/ads.json").toPath()), "UTF-8"));
		// Cuts the ad list to its first three entries.
		while (list.getJSONArray("ads").length() > 3)
			list.getJSONArray("ads").remove(3);
		byte[] three = list.toString().getBytes("UTF-8");
		server.serve(HOST, (request, exchange) -> StandInServer.respond(exchange, 200, "application/json",
				request.path.equals("/ads") ? three : new byte[0]));
		try {
			openExchange();
			GridView cells = (GridView) open(R.id.exchange_list, GridView.class).content.findViewById(R.id.exchange_list);
			// Three ad cells plus the "查看更多" cell.
			assertEquals(4, cells.getChildCount());
			assertEquals("Word Hunt", text(cells.getChildAt(2), R.id.exchange_name));
			assertEquals("查看更多", text(cells.getChildAt(3), R.id.exchange_name));
		} finally {
			ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL = pearls;
			ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL = rows;
		}
	}

	@Test
	public void eachDrawerOpensAndCloses() throws Exception {
		openExchange();
		CurtainView grid = open(R.id.exchange_list, GridView.class);
		// The overlay shows only while the grid is open, and a click on it closes the grid.
		assertEquals(View.VISIBLE, grid.overlay.getVisibility());
		grid.overlay.performClick();
		waitFor(() -> !grid.isContentVisible() && !grid.locked);
		assertEquals(View.GONE, grid.overlay.getVisibility());
		CurtainView list = open(R.id.exchange_list, ListView.class);
		assertEquals(4, ((ListView) list.content.findViewById(R.id.exchange_list)).getAdapter().getCount());
		list.content.findViewById(R.id.exchange_back).performClick();
		waitFor(() -> !list.isContentVisible() && !list.locked);
		CurtainView banner = open(R.id.exchange_banner, ViewGroup.class);
		assertEquals(9, ((ViewGroup) banner.content.findViewById(R.id.exchange_banner)).getChildCount());
		tap(banner.handle);
		waitFor(() -> !banner.isContentVisible() && !banner.locked);
		CurtainView card = open(R.id.exchange_app, ViewGroup.class);
		assertEquals("Sudoku Master", text(card.content, R.id.exchange_appname));
		card.content.findViewById(R.id.exchange_back).performClick();
		waitFor(() -> !card.isContentVisible() && !card.locked);
	}

	@Test
	public void eachActivityShowsItsContent() throws Exception {
		openExchange();
		GridView cells = (GridView) open(R.id.exchange_list, GridView.class).content.findViewById(R.id.exchange_list);
		cells.getChildAt(7).performClick();
		ListView rows = started(game, ListCurtainActivity.class).findViewById(R.id.exchange_list);
		waitFor(() -> rows.getChildCount() > 0);
		assertEquals("Sudoku Master", text(rows.getChildAt(0), R.id.exchange_appname));
		assertEquals(8, rows.getAdapter().getCount()); // all but the hidden one
		for (int i = 0; i < 8; i++)
			assertFalse("Math Race".equals(((Advertiser) rows.getAdapter().getItem(i)).title));

		cells.getChildAt(2).performClick();
		PearlCurtainActivity pearl = started(game, PearlCurtainActivity.class);
		ViewGroup pearls = (ViewGroup) pearl.findViewById(android.R.id.content);
		ViewGroup column = (ViewGroup) pearls.getChildAt(0);
		waitFor(() -> column.getChildCount() == 4);
		assertEquals("Word Hunt", text(column.getChildAt(0), R.id.exchange_appname));
		assertEquals("Tile Match", text(column.getChildAt(3), R.id.exchange_appname));

		Intent landingPage = new Intent(game, LandingWebViewActivity.class).putExtra("url",
				"http://" + HOST + "/landing.html");
		LandingWebViewActivity landing = Robolectric.buildActivity(LandingWebViewActivity.class, landingPage)
				.setup().get();
		WebView web = landing.findViewById(R.id.exchange_webview);
		assertEquals("http://" + HOST + "/landing.html", shadowOf(web).getLastLoadedUrl());
		View progress = landing.findViewById(R.id.exchange_pb);
		landing.showProgress();
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		landing.findViewById(R.id.exchange_back).performClick();
		assertTrue(landing.isFinishing());
	}

	@Test
	public void aDownloadStoresTheApkAndReportsIt() throws Exception {
		openExchange();
		ViewGroup tiles = (ViewGroup) open(R.id.exchange_banner, ViewGroup.class).content.findViewById(R.id.exchange_banner);
		long t = SystemClock.uptimeMillis();
		// A short down-up on the second tile opens that ad's dialog. A click on the dialog's view
		// closes it and starts the download.
		touch(tiles.getChildAt(1), MotionEvent.ACTION_DOWN, 2, t);
		touch(tiles.getChildAt(1), MotionEvent.ACTION_UP, 2, t + 20);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Star Puzzle", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).getView().performClick();
		assertFalse(dialog.isShowing());
		assertDownloadedAndReported();
		assertInstaller(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void clicksOnTheFocusCardAndOnItsPanelDoTheirActions() throws Exception {
		openExchange();
		CurtainView card = open(R.id.exchange_app, ViewGroup.class);
		card.content.findViewById(R.id.exchange_app).performClick();
		LandingWebViewActivity landing = started(game, LandingWebViewActivity.class);
		assertEquals("http://" + HOST + "/landing.html",
				shadowOf((WebView) landing.findViewById(R.id.exchange_webview)).getLastLoadedUrl());
		card.content.findViewById(R.id.exchange_more).performClick();
		started(game, ListCurtainActivity.class);
		waitFor(() -> reports(2).size() == 1);
		// Setting curIndex directly picks which ad the card and panel act on.
		card.service.curIndex = 1;
		card.content.findViewById(R.id.exchange_download).performClick();
		assertDownloadedAndReported();
	}

	void assertInstaller(Intent intent) {
		assertEquals("file://" + downloaded(), intent.getDataString());
	}

	/** The panel routes the current ad by its sourceType. */
	@Test
	public void thePanelRoutesTheCurrentAdBySourceType() throws Exception {
		openExchange();
		CurtainView card = open(R.id.exchange_app, ViewGroup.class);
		View panel = card.content.findViewById(R.id.exchange_app);
		card.service.curIndex = 2; // 3: the APK, and the page in the browser
		panel.performClick();
		// The browser intent is started before the installer, so the started intents are read in
		// that order.
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://" + HOST + "/app.apk", browser.getDataString());
		waitFor(() -> reports(1).size() == 1);
		assertInstaller(shadowOf(game).getNextStartedActivity());
		// The next download must find a single .apk.
		downloaded().delete();
		card.service.curIndex = 1; // 1: the APK only
		panel.performClick();
		waitFor(() -> reports(1).size() == 2);
		assertInstaller(shadowOf(game).getNextStartedActivity());
		card.service.curIndex = 3; // anything else: the pearl curtain at the current ad
		panel.performClick();
		Intent pearl = shadowOf(game).getNextStartedActivity();
		assertEquals(PearlCurtainActivity.class.getName(), pearl.getComponent().getClassName());
		// The pearl curtain gets the current index as its position.
		assertEquals(3, pearl.getIntExtra("position", -1));
	}

	@Test
	public void aTapOnAListRowOpensItsDialogButASwipeDoesNot() throws Exception {
		openExchange();
		ListView rows = (ListView) open(R.id.exchange_list, ListView.class).content.findViewById(R.id.exchange_list);
		View row = rows.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		touch(rows, MotionEvent.ACTION_DOWN, 10, t);
		// The pointer moves 290 px sideways between down and up, so no tap is seen.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, row.getTop() + 2, 0));
		touch(rows, MotionEvent.ACTION_UP, 300, t + 20);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog(); // or the game's push ad
		assertTrue(shown == null || !"Star Puzzle".equals(shadowOf(shown).getTitle().toString()));
		// The same row touched without a move is a tap.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 10, row.getTop() + 2, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, row.getTop() + 2, 0));
		assertEquals("Star Puzzle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aTapWhileTheCurtainSlidesIsIgnored() throws Exception {
		openExchange();
		ShadowChoreographer.setPaused(true); // frames follow the clock, so the slide takes its time
		CurtainView card = curtains().get(0);
		tap(card.handle);
		// The second tap comes while the slide runs, so the content ends up shown rather than
		// toggled back.
		waitFor(() -> card.locked);
		tap(card.handle);
		waitFor(() -> !card.locked);
		assertTrue(card.isContentVisible());
	}

	@Test
	public void aFailedRequestBuildsNothingAndIsRetried() throws Exception {
		server.stop();
		server = new StandInServer().serve(HOST, (request, exchange) ->
				StandInServer.respond(exchange, 500, "text/plain", new byte[0])).start();
		// Against a server that always answers 500, the exchange asks for /ads four times.
		openExchangeAndWaitForRequests(4);
		assertTrue(curtains().isEmpty());
		// A failed request stores no request date, so the next opening asks again.
		assertNull(DataCacheStore.getLastRequestDate(game));
		server.stop();
		server = StandInServer.startAll();
		openExchange();
		assertEquals(1, server.received(HOST, "/ads").size());
	}

	void openExchangeAndWaitForRequests(int count) throws Exception {
		game.onOptionsItemSelected(new RoboMenuItem(R.id.exchange));
		waitFor(() -> server.received(HOST, "/ads").size() == count);
		// Runs what the last failure posted before the asserts look at the views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void withoutANetworkADownloadOnlyTellsAndTheNextOneRuns() throws Exception {
		ConnectivityManager network = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = network.getActiveNetworkInfo();
		// A null active network means no connection. The downloader shows a toast and never marks
		// itself downloading.
		shadowOf(network).setActiveNetworkInfo(null);
		ExchangeDataService service = new ExchangeDataService();
		service.context = game;
		assertTrue(service.request());
		Advertiser ad = service.getCurAd();
		ad.url = "http://" + HOST + "/app.apk";
		// The constructor alone starts the download.
		new ApkDownloader(game, ad.url, "", "", "", ad, 0, 0);
		assertTrue(ShadowToast.showedToast("Please make sure you are connected to internet, update failed"));
		assertFalse(ApkDownloader.isDownloading);
		shadowOf(network).setActiveNetworkInfo(active);
		new ApkDownloader(game, ad.url, "", "", "", ad, 0, 0);
		waitFor(() -> reports(1).size() == 1);
	}

	@Test
	public void aDownloadThatBreaksOffLeavesNeitherItsNotificationNorItsFile() throws Exception {
		// A loopback server on a free port, with a backlog of one.
		ServerSocket breaking = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket s = breaking.accept()) {
				InputStream request = s.getInputStream();
				// Keeps the last four bytes read in an int. When they are CR LF CR LF
				// (0x0d0a0d0a), the request headers are over.
				for (int last = 0, c; (c = request.read()) >= 0 && (last = last << 8 | c) != 0x0d0a0d0a;)
					;
				// Announces a chunk of 0x1000 = 4096 bytes but sends only 100. Closing the socket
				// then cuts the body short.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes("UTF-8"));
				s.getOutputStream().write(new byte[100]);
			} catch (IOException e) {
			}
		}).start();
		ExchangeDataService service = new ExchangeDataService();
		service.context = game;
		assertTrue(service.request());
		new ApkDownloader(game, "http://127.0.0.1:" + breaking.getLocalPort() + "/app.apk", "", "", "",
				service.getCurAd(), 0, 0);
		waitFor(() -> !ApkDownloader.isDownloading);
		breaking.close();
		// A download that breaks off leaves no notification with id 0.
		assertNull(shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
		assertNull(downloaded());
	}
}
