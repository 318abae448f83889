package com.brarelix.sdk.notify;

import static com.brarelix.sdk.ad.AdJobsTest.find;
import static com.brarelix.sdk.ad.AdJobsTest.texts;
import static com.brarelix.sdk.ad.AdJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.AdServer;
import stubs.StandInServer;

import com.brarelix.sdk.ad.AdJobsTest;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.web.AdWebView;
import com.brarelix.sdk.notify.activity.DownloadPageView;
import com.brarelix.sdk.notify.activity.NotifyTaskService;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyReceiveState;
import com.brarelix.sdk.notify.data.FtNotifyShowState;
import com.brarelix.sdk.notify.push.PushChecker;
import com.brarelix.sdk.stat.cache.StatCache;

/** The push ads as the program starts them: SudokuPlayActivity with the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotifyJobsTest implements FtNotifyListener {

	/**
	 * Push requests are recorded under adserver.example, without the www prefix that the reports
	 * use.
	 */
	static final String PUSH = "/ftad/appadpushreq";

	StandInServer server;
	List<ActivityController<?>> launched = new ArrayList<>();
	final List<Object> states = new ArrayList<>();
	Application app;
	int games;

	@Before
	public void start() throws Exception {
		// The SDKs keep static state and stored settings, so each test starts from a reset.
		AdJobsTest.resetAds();
		StatCache.reset();
		app = RuntimeEnvironment.getApplication();
		server = AdServer.register(new StandInServer(), AdServer.DATA).start();
		FtNotifySdk.setFtNotifyListener(this);
	}

	@After
	public void stop() throws Exception {
		settle(server, games);
		for (ActivityController<?> controller : launched) {
			controller.pause().stop().destroy();
		}
		FtNotifySdk.setFtNotifyListener(null);
		FtNotifySdk.setTestMode(false);
		// maxDailyRequests is static; it is put back to 2 for the tests that follow.
		PushChecker.maxDailyRequests = 2;
		server.stop();
	}

	/**
	 * Waits for the work the launched game screens started in the background: each one's ad fetch
	 * ends with its task report (sent with the ad request's version 3.0 params; the push and the wall
	 * send the server's tasks with their own), and the first one's push ad with its view report.
	 */
	public static void settle(StandInServer server, int games) throws InterruptedException {
		// With no game launched there is nothing to wait for.
		waitFor(() -> games == 0 || server.received("www.adserver.example", "/ftad/report/task").stream()
				.filter(task -> task.bodyText().startsWith("version=3.0&")).count() >= games
				&& !server.received("www.adserver.example", "/ftad/report/push/view").isEmpty());
	}

	/**
	 * The listener is called from SDK threads, so the calls and got() all use this object's lock.
	 */
	public synchronized void onNotifyReceiveSuccess() {
		states.add("received");
	}

	public synchronized void onNotifyReceiveFail(FtNotifyReceiveState state) {
		states.add(state);
	}

	public synchronized void onNotifyShowSuccess() {
		states.add("shown");
	}

	public synchronized void onNotifyShowFail(FtNotifyShowState state) {
		states.add(state);
	}

	synchronized boolean got(Object state) {
		return states.contains(state);
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The FtActivity a notification's click starts. */
	FtActivity click(Notification notification) {
		// The intent saved in the notification's PendingIntent is what a tap would start.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		ActivityController<FtActivity> controller = Robolectric.buildActivity(FtActivity.class, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	void launchGame() {
		games++;
		launched.add(Robolectric.buildActivity(SudokuPlayActivity.class).setup());
	}

	@Test
	public void servedPushAdBecomesANotification() throws Exception {
		launchGame();
		waitFor(() -> got("shown"));
		Notification notification = notifications().get(0);
		assertEquals("Sudoku Master", notification.tickerText.toString());
		assertEquals("Sudoku Master", shadowOf(notification).getContentTitle().toString());
		assertEquals("1000 new puzzles, free today", shadowOf(notification).getContentText().toString());
		assertTrue(server.received("adserver.example", PUSH).get(0).bodyText()
				.startsWith("version=1.0&publisherid=chanllengesudoku&sdkversion=1.0&appkey="));
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/push/view").isEmpty());
		assertTrue(server.received("www.adserver.example", "/ftad/report/push/view").get(0).bodyText()
				.startsWith("version=1.0&publisherid=chanllengesudoku"));
		// the task the push answer carries is sent with the push request's params
		waitFor(() -> server.received("www.adserver.example", "/ftad/report/task").stream()
				.anyMatch(task -> task.bodyText().startsWith("version=1.0&publisherid=chanllengesudoku&sdkversion=1.0&appkey=")));
	}

	@Test
	public void notificationClickOpensTheDownloadPageOrTheWebPage() throws Exception {
		launchGame();
		waitFor(() -> got("shown"));
		FtActivity page = click(notifications().get(0));
		DownloadPageView download = find(page.getWindow().getDecorView(), DownloadPageView.class);
		assertTrue(texts(download).startsWith("Sudoku Master|Puzzle  187 B|Daily puzzles at five levels"));
		find(download, android.widget.Button.class).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(NotifyTaskService.class.getName(), service.getStringExtra("taskclassname"));
		assertEquals("http://www.adserver.example/ftad/apk/sudokumaster.apk", service.getStringExtra("downloadurl"));
		assertEquals("com.example.sudokumaster", service.getStringExtra("downloadpkgname"));
		// The download service must carry the same notification id as the click intent.
		assertEquals(shadowOf(notifications().get(0).contentIntent).getSavedIntent().getIntExtra("notificationid", 0),
				service.getIntExtra("downloadnotiid", -1));
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/push/click").isEmpty());
		// A click report for a download ends with status=2.
		assertTrue(server.received("www.adserver.example", "/ftad/report/push/click").get(0).bodyText().endsWith("&status=2"));

		// the stand-in's next push ad is a picture that opens a web page
		FtNotifySdk.setTestMode(true);
		FtNotifySdk.startShowNotify(app);
		waitFor(() -> notifications().size() == 2);
		FtActivity web = click(notifications().get(1));
		WebView view = find(web.getWindow().getDecorView(), AdWebView.class);
		assertEquals("http://www.adserver.example/ftad/page/landing.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void requestsInsideTheLimitsAreRefused() throws Exception {
		launchGame();
		waitFor(() -> got("shown"));
		// A second request right after the first is refused as too fast without reaching the
		// server.
		FtNotifySdk.startShowNotify(app);
		assertTrue(got(FtNotifyReceiveState.too_fast_request));

		// a minute later and past the two-hour gap, today's two pushes are used up
		SharedPreferences prefs = app.getSharedPreferences("FractalSdkConfig", 0);
		// Zeroing both times moves past both gaps, and a count of 2 equals maxDailyRequests, so
		// the refusal is today_max and still only one push request is sent.
		prefs.edit().putLong("lastgettime", 0).putLong("lastreceivetime", 0).putInt("todaysendnum", 2).commit();
		FtNotifySdk.startShowNotify(app);
		waitFor(() -> got(FtNotifyReceiveState.today_max));
		assertEquals(1, server.received("adserver.example", PUSH).size());
		assertEquals(1, notifications().size());
	}

	@Test
	public void failedViewStatIsKeptAndSentByTheNextPushRun() throws Exception {
		// The first view report is refused, so the SDK keeps it in notifysdktasklist.
		AdJobsTest.refuseFirst(server, "/ftad/report/push/view");
		launchGame();
		SharedPreferences prefs = app.getSharedPreferences("FractalSdkConfig", 0);
		waitFor(() -> prefs.contains("notifysdktasklist"));
		// a minute later the timer runs again inside the two-hour gap: no request, the kept stat is sent
		prefs.edit().putLong("lastgettime", 0).commit();
		FtNotifySdk.startShowNotify(app);
		waitFor(() -> server.received("www.adserver.example", "/ftad/report/push/view").size() == 2);
		List<StandInServer.Request> views = server.received("www.adserver.example", "/ftad/report/push/view");
		// The resent report carries the same body as the refused one.
		assertEquals(views.get(0).bodyText(), views.get(1).bodyText());
		assertTrue(views.get(1).bodyText().startsWith("version=1.0&publisherid=chanllengesudoku&sdkversion=1.0&appkey="));
		assertEquals(1, server.received("adserver.example", PUSH).size());
		// The kept list is removed once its stat is sent.
		waitFor(() -> !prefs.contains("notifysdktasklist"));
	}

	@Test
	public void missingInternetPermissionIsReportedAsSuch() {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Arrays.asList gives a fixed-size list whose remove would throw, so it is copied first.
		List<String> permissions = new ArrayList<>(Arrays.asList(info.requestedPermissions));
		permissions.remove("android.permission.INTERNET");
		info.requestedPermissions = permissions.toArray(new String[0]);
		assertFalse(PushChecker.checkReceiveEnv(app, this));
		// Only the missing permission is reported, with no other state.
		assertEquals(List.of(FtNotifyReceiveState.miss_permission_internet), states);
	}
}
