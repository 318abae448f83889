package com.brarelix.sdk.stat;

import static com.brarelix.sdk.ad.AdJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.game.Cell;
import rh.android.chanllengesudoku.game.CellCollection;
import rh.android.chanllengesudoku.gui.SudokuBoardView;
import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.AdServer;
import stubs.StandInServer;

import com.brarelix.sdk.ad.AdJobsTest;
import com.brarelix.sdk.notify.NotifyJobsTest;
import com.brarelix.sdk.stat.cache.StatCache;
import com.brarelix.sdk.stat.data.FtStatReportType;
import com.brarelix.sdk.stat.data.StatEvent;
import com.brarelix.sdk.stat.data.StatEventType;
import com.brarelix.sdk.stat.report.StatReporter;

/** The statistics as the program sends them: SudokuPlayActivity with the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatJobsTest {

	static final String STAT = "/ftad/appstat";

	StandInServer server;
	List<ActivityController<SudokuPlayActivity>> launched = new ArrayList<>();
	/**
	 * Kept so stop() can put back the handler that the crash capture or a test replaces.
	 */
	Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
	Application app;
	int games;

	@Before
	public void start() throws Exception {
		AdJobsTest.resetAds();
		StatCache.reset();
		StatReporter.reset();
		app = RuntimeEnvironment.getApplication();
		server = AdServer.register(new StandInServer(), AdServer.DATA).start();
	}

	@After
	public void stop() throws Exception {
		NotifyJobsTest.settle(server, games);
		for (ActivityController<SudokuPlayActivity> controller : launched) {
			controller.pause().stop().destroy();
		}
		// The report types are static, so they are put back to REPORT_EVERY_START.
		StatConfig.setReportType(FtStatReportType.REPORT_EVERY_START);
		StatConfig.setOnlineDefaultType(FtStatReportType.REPORT_EVERY_START);
		Thread.setDefaultUncaughtExceptionHandler(original);
		server.stop();
	}

	SudokuPlayActivity launch() {
		games++;
		ActivityController<SudokuPlayActivity> controller = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		launched.add(controller);
		return controller.get();
	}

	/** The events of the n-th upload, as "type event label1 label2 num1 num2" lines. */
	List<String> upload(int n) throws Exception {
		String body = server.received("www.adserver.example", STAT).get(n).bodyText();
		// The events are the JSON array after "&eventcontent=" to the end of the body, so this
		// parameter must come last.
		JSONArray events = new JSONArray(body.substring(body.indexOf("&eventcontent=") + "&eventcontent=".length()));
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			// optString gives "" for a missing key, so "1     " is a type 1 event with all five
			// other fields empty.
			lines.add(e.optString("type") + " " + e.optString("event") + " " + e.optString("label1") + " "
					+ e.optString("label2") + " " + e.optString("num1") + " " + e.optString("num2"));
		}
		return lines;
	}

	boolean oldUser() {
		// statnewuser becomes 1 once the first start has been handled, so waiting for it waits for
		// the start to finish.
		return app.getSharedPreferences("FractalSdkConfig", 0).getInt("statnewuser", 0) == 1;
	}

	@Test
	public void startActivityAndWinEventsReachTheStandInWithTheirTypes() throws Exception {
		SudokuPlayActivity game = launch();
		waitFor(() -> server.received("www.adserver.example", STAT).size() == 1 && oldUser());
		assertEquals(List.of("1     "), upload(0));
		assertTrue(server.received("www.adserver.example", STAT).get(0).bodyText()
				.startsWith("version=1.0&publisherid=chanllengesudoku&sdkversion=1.0&appkey="));

		CellCollection cells = ((SudokuBoardView) game.findViewById(R.id.sudoku_board)).getCells();
		String solution = SudokuPlayActivity.mDatabase.GetInitData(SudokuPlayActivity.mSudokuGameID);
		// Cell i of the 81 is in row i / 9 and column i % 9 of the stored solution.
		for (int i = 0; i < 81; i++) {
			Cell.setValue(cells.getCell(i / 9, i % 9), solution.charAt(i) - '0');
		}
		// Closing the screen and opening a new one sends the win, the page event and the new start
		// together.
		launched.remove(0).pause().stop().destroy();
		launch();
		waitFor(() -> server.received("www.adserver.example", STAT).size() == 2);
		List<String> events = upload(1);
		assertEquals(3, events.size());
		assertEquals("5 gamewon   1 ", events.get(0));
		// The page event's first number changes from run to run, so it is matched as digits only.
		assertTrue(events.get(1).matches("3  " + SudokuPlayActivity.class.getName() + "  \\d* 1"));
		assertEquals("1    1 ", events.get(2));
	}

	@Test
	public void failedUploadIsKeptAndSentWithTheNext() throws Exception {
		boolean[] refused = AdJobsTest.refuseFirst(server, STAT);
		launch();
		waitFor(() -> refused[0]);
		// the upload thread stores the time of its attempt last
		waitFor(() -> app.getSharedPreferences("FractalSdkConfig", 0).contains("lastreporttime"));
		launched.remove(0).pause().stop().destroy();
		launch();
		waitFor(() -> server.received("www.adserver.example", STAT).size() == 2);
		List<String> events = upload(1);
		// The start event from the refused upload comes first, before the page event and the new
		// start.
		assertEquals("1     ", events.get(0));
		assertTrue(events.get(1).startsWith("3  " + SudokuPlayActivity.class.getName()));
		assertEquals("1     ", events.get(2));
	}

	@Test
	public void crashIsRecordedOnceAndPassedOnWhenCaptureIsRegisteredTwice() throws Exception {
		List<Throwable> passedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		launch();
		waitFor(() -> server.received("www.adserver.example", STAT).size() == 1 && oldUser());
		// Registering the capture a second time must not record a crash twice or pass it on twice.
		FtStatSdk.onError(app); // as the game screen does when it is made again
		// The handler is called directly; the capture records the crash and passes it to the
		// handler that was set before it.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals(1, passedOn.size());
		launched.remove(0).pause().stop().destroy();
		launch();
		waitFor(() -> server.received("www.adserver.example", STAT).size() == 2);
		List<String> errors = new ArrayList<>();
		for (String event : upload(1)) {
			if (event.startsWith("2 ")) {
				errors.add(event);
			}
		}
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("2  java.lang.IllegalStateException: boom"));

		// the process-wide crash capture keeps no screen it was registered from alive
		ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
		WeakReference<First> screen = new WeakReference<>(first.get());
		FtStatSdk.onError(first.get());
		first.pause().stop().destroy();
		// The local reference is dropped so that only the weak reference points at the screen.
		first = null;
		waitFor(() -> {
			System.gc();
			return screen.get() == null;
		});
	}

	@Test
	public void onlineConfigTypeDecidesWhenEventsAreSent() throws Exception {
		FtStatSdk.setReportType(app, FtStatReportType.REPORT_USER_ONLINE_CONFIG);
		// the online-config thread sets the fetched type, then stores it last
		waitFor(() -> app.getSharedPreferences("FractalSdkConfig", 0).contains("ftstatreporttypeonlineconfig"));
		assertEquals(FtStatReportType.REPORT_REAL_TIME, StatConfig.getOnlineDefaultType());
		assertEquals("REPORT_REAL_TIME", app.getSharedPreferences("FractalSdkConfig", 0).getString("ftstatreporttypeonlineconfig", null));
		assertEquals(1, server.received("mp3.baidu.com", "/").size());
		// With real-time reporting one event is uploaded at once, without waiting for the next
		// start.
		FtStatSdk.onEvent(app, "hint", "row", 3);
		waitFor(() -> server.received("www.adserver.example", STAT).size() == 1);
		assertEquals(List.of("5 hint row  3 "), upload(0));
	}

	public static class First extends Activity {
	}

	public static class Second extends Activity {
	}

	@Test
	public void pageJumpsFollowTheActivityStack() {
		Activity first = Robolectric.buildActivity(First.class).get();
		Activity second = Robolectric.buildActivity(Second.class).get();
		FtStatSdk.onResume(first);
		FtStatSdk.onPause(first);
		FtStatSdk.onResume(second);
		FtStatSdk.onPause(second);
		// Resuming the screen that was just paused records no jump.
		FtStatSdk.onResume(second); // the same screen again: no jump
		FtStatSdk.onPause(second);
		FtStatSdk.onResume(first); // back
		FtStatSdk.onPause(first);
		FtStatSdk.onResume(second);
		List<String> jumps = new ArrayList<>();
		for (Object event : StatCache.loadEventsToSend(app)) {
			if (((StatEvent) event).getType() == StatEventType.TYPE_ACTIVITY_JUMP) {
				// Everything up to the last "$" is dropped, so the nested classes read as First
				// and Second.
				jumps.add(((StatEvent) event).getLabel1().replaceAll(".*\\$", "") + ">" + ((StatEvent) event).getLabel2().replaceAll(".*\\$", ""));
			}
		}
		assertEquals(List.of("First>Second", "Second>First", "First>Second"), jumps);
	}
}
