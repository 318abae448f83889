package com.brarelix.sdk.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.AdServer;
import stubs.StandInServer;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.jump.AdDialogView;
import com.brarelix.sdk.ad.jump.ClickDispatcher;
import com.brarelix.sdk.ad.jump.ImageActivity;
import com.brarelix.sdk.ad.jump.ImageExtraActivity;
import com.brarelix.sdk.ad.jump.ImageJumpView;
import com.brarelix.sdk.ad.jump.TextJumpView;
import com.brarelix.sdk.ad.jump.UrlActivity;
import com.brarelix.sdk.ad.jump.VideoActivity;
import com.brarelix.sdk.ad.jump.WebJumpView;
import com.brarelix.sdk.ad.manager.AdImageLoader;
import com.brarelix.sdk.ad.manager.FullScreenAdCache;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.ad.view.FtadDoorCurtainView;
import com.brarelix.sdk.ad.view.FtadWindowCurtainView;
import com.brarelix.sdk.ad.view.FullScreenAdView;
import com.brarelix.sdk.ad.view.PopupAdView;
import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.storage.StorageDir;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.web.AdWebView;
import com.brarelix.sdk.base.web.BrowserView;
import com.brarelix.sdk.wall.ui.WallTaskService;

/** The ad jobs as the program runs them: SudokuPlayActivity with the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

	static final String ADS = "http://www.adserver.example/ftad/";

	StandInServer server;
	/**
	 * Every game screen a test opens, so stop() can tear each one down. A test that ends a screen
	 * itself removes it from here first.
	 */
	List<ActivityController<SudokuPlayActivity>> launched = new ArrayList<>();


	@Before
	public void startServer() throws Exception {
		// Static ad state outlives one test in the same process, so it is cleared before this
		// test's screen can read it.
		resetAds();
		server = AdServer.register(new StandInServer(), AdServer.DATA).start();
	}

	@After
	public void stop() {
		// Screens are paused, stopped and destroyed in lifecycle order before the server stops.
		for (ActivityController<SudokuPlayActivity> controller : launched) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** The process-wide ad state one run of the program leaves behind. */
	public static void resetAds() throws Exception {
		AdConfig.downloadAdShown = false;
		// pendingQueue is private and static, so reflection reaches it. set takes null for the
		// instance because a static field has none.
		java.lang.reflect.Field queue = PopupAdView.class.getDeclaredField("pendingQueue");
		queue.setAccessible(true);
		queue.set(null, null);
		StorageDir.basePath = null;
	}

	SudokuPlayActivity launch() {
		// setup() takes the activity through create, start and resume to visible, as a real start
		// does.
		ActivityController<SudokuPlayActivity> controller = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		launched.add(controller);
		return controller.get();
	}

	/** Runs the main looper until the condition holds, while the fetch and report threads work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Thirty seconds of wall time. Each pass sleeps at least 20 ms and advances the looper
		// clock 50 ms. So at most 1500 passes move the looper up to 75 seconds, which lets delayed
		// posts fire before the limit.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// Only reached while the condition is false, so a condition that already holds returns
			// at once.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Advancing the looper clock runs posts delayed up to 50 ms in each pass, not only
			// those due now.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	public static String texts(View view) {
		// Each TextView, including subclasses such as buttons, adds its text and a "|". Views are
		// visited depth first in child order, so children holding "A" then "B" give "A|B|". A tree
		// with no TextView gives "".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		// The loop condition also ends the loop at once for a view that is not a ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** The first view of the type in the tree, or null. */
	public static <T> T find(View view, Class<T> type) {
		// The view itself is checked first, then its children depth first in order. The first
		// match in that order wins.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String loaded(View view) {
		return shadowOf((WebView) find(view, AdWebView.class)).getLastLoadedUrl();
	}

	/** A drag on the view from (x, y) to (x + dx, y + dy). */
	static void drag(View view, float x, float y, float dx, float dy) {
		// All four events share one time stamp, and the two moves stop halfway and at the end.
		// drag(v, 10, 60, 0, -40) sends down at (10, 60), moves to (10, 40) and (10, 20), and
		// lifts at (10, 20).
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/**
	 * Has the server answer the first request for www.adserver.example whose path starts with the
	 * prefix with 503 and every other from the ads data; the flag tells when it has refused.
	 */
	public static boolean[] refuseFirst(StandInServer server, String pathPrefix) throws Exception {
		AdServer ads = new AdServer(AdServer.DATA);
		// One-element array: the lambda cannot assign a local, but it can set an element the
		// caller then reads.
		boolean[] refused = { false };
		server.serve("www.adserver.example", (request, exchange) -> {
			// Only the first matching request is refused. The flag stays set, so later requests,
			// retries included, reach the ads data.
			if (request.path.startsWith(pathPrefix) && !refused[0]) {
				refused[0] = true;
				StandInServer.respond(exchange, 503, "text/plain", new byte[0]);
			} else {
				ads.handle(request, exchange);
			}
		});
		return refused;
	}

	boolean received(String path) {
		return !server.received("www.adserver.example", "/ftad/" + path).isEmpty();
	}

	String adRequest() {
		// The first request's body. Callers wait for that request to arrive before reading it.
		return server.received("www.adserver.example", "/ftad/appadreq").get(0).bodyText();
	}

	@Test
	public void settingsAndLocationGoWithTheAdRequest() throws Exception {
		// Location is switched on before the screen starts. It is switched off again before the
		// assertion, so a failed match still leaves it off for the next test.
		FtSdk.setCanLocation(true);
		FtSdk.updateLoactionInfo(116.4, 39.9);
		launch();
		waitFor(() -> received("appadreq"));
		FtSdk.setCanLocation(false);
		// Longitude 116.4 and latitude 39.9 are sent as "39.9%2C116.4": latitude first, with the
		// comma encoded. The ".*" lets the fields between package name and location vary.
		// "locationdesc=$" requires an empty description at the very end.
		assertTrue(adRequest(), adRequest().matches("version=3.0&publisherid=chanllengesudoku&testmode=0&sdkversion=3.1"
				+ "&appkey=chanllengesudoku-key&channelid=100&packagename=rh.android.chanllengesudoku&.*"
				+ "&location=39.9%2C116.4&locationdesc=$"));
		// the fetch ends before the next test, which its full-screen ad would otherwise mark as shown
		waitFor(() -> FullScreenAdCache.getAdCount(RuntimeEnvironment.getApplication()) == 1);
	}

	@Test
	public void fetchedBannerShowsTheServedAd() throws Exception {
		FtadBannerView banner = launch().findViewById(R.id.top_ban);
		waitFor(() -> texts(banner).contains("Sudoku Master: 1000 new puzzles|Get it|"));
		// The game screen's request ends with its type list, here every type from 2 to 9.
		assertTrue(adRequest(), adRequest().endsWith("&adtype=2,3,4,5,6,7,8,9"));
	}

	@Test
	public void doorCurtainGetsItsAdAndOpensOnADrag() throws Exception {
		FtadDoorCurtainView door = find(launch().findViewById(android.R.id.content), FtadDoorCurtainView.class);
		waitFor(() -> door.getVisibility() == View.VISIBLE);
		// An upward drag of 40 px on the second child, from (10, 60) to (10, 20).
		drag(door.getChildAt(1), 10, 60, 0, -40);
		waitFor(() -> find(door, AdWebView.class).getVisibility() == View.VISIBLE);
		assertEquals(ADS + "page/door.html", loaded(door));
	}

	@Test
	public void windowCurtainGetsItsAdAndOpensOnADrag() throws Exception {
		FtadWindowCurtainView window = find(launch().findViewById(android.R.id.content), FtadWindowCurtainView.class);
		waitFor(() -> window.getVisibility() == View.VISIBLE);
		// A leftward drag of 100 px on the second child, from (20, 10) to (-80, 10).
		drag(window.getChildAt(1), 20, 10, -100, 0);
		waitFor(() -> find(window, AdWebView.class).getVisibility() == View.VISIBLE);
		assertEquals(ADS + "page/window.html", loaded(window));
	}

	@Test
	public void pushDialogShowsItsAdAndItsButtonOpensThePage() throws Exception {
		SudokuPlayActivity activity = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Play Sudoku Master tonight?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ADS + "page/landing.html", page.getStringExtra("adclickurl1"));
	}

	@Test
	public void popupAdFromTheQueueShowsWhenTheGameResumes() throws Exception {
		launch();
		// The popup stops taking ads once the fetch has queued one. The pause and resume below
		// give the queued ad its resume.
		waitFor(() -> !PopupAdView.canReceiveAd());
		SudokuPlayActivity activity = launched.get(0).pause().resume().get();
		waitFor(() -> find(activity.getWindow().getDecorView(), PopupAdView.class) != null && received("report/show/popup"));
	}

	@Test
	public void fullScreenAdIsCachedAndShownAtTheNextStart() throws Exception {
		launch();
		waitFor(() -> FullScreenAdCache.getAdCount(RuntimeEnvironment.getApplication()) == 1);
		// Removed from the list so stop() does not destroy it a second time. The cached ad is
		// waited for first so the fetch has finished before the screen ends.
		launched.remove(0).pause().stop().destroy();
		View decor = launch().getWindow().getDecorView();
		waitFor(() -> find(decor, FullScreenAdView.class) != null && received("report/show/full"));
	}

	/** The ad of a click type, its images loaded the way a fetch loads them. */
	static AdContent clickAd(String clickType, String landingUrl) throws Exception {
		// Each ad's tracking URL ends with its click type, so every report can be told apart by
		// its path.
		AdContent ad = AdContent.fromJson(new org.json.JSONObject().put("adtype", "2").put("clicktype", clickType)
				.put("title", "Tonight's puzzle").put("trackingurl", ADS + "report/click/" + clickType)
				.put("landingurl", landingUrl).put("extraimageurl", ADS + "img/large.png"));
		ArrayList<AdContent> ads = new ArrayList<>();
		ads.add(ad);
		// A list of one ad, so the extra image is loaded before the click as a fetch would load
		// it.
		new AdImageLoader(ads).preloadImages(RuntimeEnvironment.getApplication());
		return ad;
	}

	/** Shows in FtActivity the view that the started intent names; returns its decor. */
	static FtActivity host(Intent intent, Class<?> factory) {
		// The started intent names the class whose view FtActivity shows. That name is checked
		// before the host is built from the intent.
		assertEquals(factory.getName(), intent.getStringExtra(FtActivity.adapterKey));
		FtActivity host = Robolectric.buildActivity(FtActivity.class, intent).setup().get();
		// Runs the posts that put the view in place.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void eachClickTypeDoesItsAction() throws Exception {
		SudokuPlayActivity activity = launch();
		FtadBannerView banner = activity.findViewById(R.id.top_ban);
		String landing = ADS + "page/landing.html";

		assertTrue(ClickDispatcher.dispatchClick(banner, clickAd("3", landing), null));
		// getNextStartedActivity takes the intent off the queue, so each step below reads only
		// what its own click started.
		FtActivity image = host(shadowOf(activity).getNextStartedActivity(), ImageActivity.class);
		assertNotNull(find(image.getWindow().getDecorView(), ImageJumpView.class));
		waitFor(() -> received("report/click/3"));

		assertTrue(ClickDispatcher.dispatchClick(banner, clickAd("1", landing), null));
		FtActivity page = host(shadowOf(activity).getNextStartedActivity(), UrlActivity.class);
		// Type 1 opens its page at the tracking URL, not at the landing URL.
		assertEquals(ADS + "report/click/1", loaded(find(page.getWindow().getDecorView(), WebJumpView.class)));
		ViewGroup toolbar = (ViewGroup) find(page.getWindow().getDecorView(), BrowserView.class).getChildAt(1);
		// The fifth control of the toolbar, which is the browser view's second child, finishes the
		// page's activity.
		toolbar.getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());

		assertTrue(ClickDispatcher.dispatchClick(banner, clickAd("2", landing), null));
		// Type 2 starts an intent whose data is the landing URL. Its report is a separate request.
		assertEquals(Uri.parse(landing), shadowOf(activity).getNextStartedActivity().getData());
		waitFor(() -> received("report/click/2"));

		for (String text : new String[] { "4", "4.1" }) {
			assertTrue(ClickDispatcher.dispatchClick(banner, clickAd(text, landing), null));
			shadowOf(Looper.getMainLooper()).idle();
			TextJumpView textView = find(activity.getWindow().getDecorView(), TextJumpView.class);
			assertEquals(landing, loaded(textView));
			// Only type 4.1 shows the ad's title with the page.
			assertEquals(text.equals("4.1"), texts(textView).contains("Tonight's puzzle|"));
			waitFor(() -> received("report/click/" + text));
			// Dismissed so that the next find returns the new view and not this one.
			textView.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(ClickDispatcher.dispatchClick(banner, clickAd("4.2", "tel:4001234567"), null));
		FtActivity call = host(shadowOf(activity).getNextStartedActivity(), ImageExtraActivity.class);
		// Clicking the dialog view's first child raises an alert, and the alert's positive button
		// places the call.
		find(call.getWindow().getDecorView(), AdDialogView.class).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals(Uri.parse("tel:4001234567"), dial.getData());
		waitFor(() -> received("report/click/4.2"));

		assertTrue(ClickDispatcher.dispatchClick(banner, clickAd("9", ADS + "video/promo.mp4"), null));
		FtActivity video = host(shadowOf(activity).getNextStartedActivity(), VideoActivity.class);
		assertNotNull(find(video.getWindow().getDecorView(), android.widget.VideoView.class));
		waitFor(() -> received("report/click/9"));
	}

	@Test
	public void failedReportIsKeptAndSentWithTheNextFetch() throws Exception {
		// Only the first click report is refused, so the banner's click report fails exactly once.
		boolean[] refused = refuseFirst(server, "/ftad/report/click");
		FtadBannerView banner = launch().findViewById(R.id.top_ban);
		waitFor(() -> texts(banner).contains("Get it"));
		find(banner, com.brarelix.sdk.ad.view.AdContentLayout.class).performClick();
		waitFor(() -> refused[0]);
		Application app = RuntimeEnvironment.getApplication();
		// The failed report is kept under "adsdktasklist" in the "FractalSdkConfig" preferences.
		waitFor(() -> app.getSharedPreferences("FractalSdkConfig", 0).contains("adsdktasklist"));
		// Ends the first screen and removes it so stop() skips it. The new screen's fetch sends
		// the kept report.
		launched.remove(0).pause().stop().destroy();
		launch();
		// Two requests arrive: the refused one and the one sent again. After that the key is
		// removed.
		waitFor(() -> server.received("www.adserver.example", "/ftad/report/click/banner").size() == 2);
		waitFor(() -> !app.getSharedPreferences("FractalSdkConfig", 0).contains("adsdktasklist"));
	}

	@Test
	public void downloadStoresTheServedApkInstallsItAndOpensIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("downloadurl", ADS + "apk/sudokumaster.apk");
		bundle.putString("downloadpkgname", "com.example.sudokumaster");
		bundle.putString("downloadclickstat", ADS + "report/download");
		// True once the service intent is started. The service is then built from that intent and
		// run with flags 0 and start id 1.
		assertTrue(FtService.sendIntentToFtService(app, bundle, WallTaskService.class));
		Robolectric.buildService(FtService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> received("report/download"));
		byte[] served = Files.readAllBytes(new File("stubs/data/brarelix/files/sudokumaster.apk").toPath());
		Intent install = shadowOf(app).getNextStartedActivity();
		File apk = new File(install.getData().getPath());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// in the app's own folder, which no other app can write, and readable by the installer
		assertEquals(new File(app.getDir("apk", 0), "ftadsudokumaster.apk"), apk);
		// The installer runs as another user, so the file must be readable by others.
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OTHERS_READ));
		// The APK MIME type lets the installer take the intent.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The first download report ends in status 8, sent with the install intent. The second,
		// sent after the package is added, ends in status 7.
		assertTrue(server.received("www.adserver.example", "/ftad/report/download").get(0).bodyText().endsWith("&status=8"));

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.sudokumaster");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.sudokumaster";
		info.activityInfo.name = "com.example.sudokumaster.Main";
		// Resolving the package's launcher intent to one activity lets the open after install find
		// it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);
		// The broadcast that a package was added, with its name in a "package:" URI.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sudokumaster")));
		waitFor(() -> server.received("www.adserver.example", "/ftad/report/download").size() == 2);
		assertEquals(new ComponentName("com.example.sudokumaster", "com.example.sudokumaster.Main"),
				shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(server.received("www.adserver.example", "/ftad/report/download").get(1).bodyText().endsWith("&status=7"));
	}
}
