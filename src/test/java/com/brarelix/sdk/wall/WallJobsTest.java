package com.brarelix.sdk.wall;

import static com.brarelix.sdk.ad.AdJobsTest.find;
import static com.brarelix.sdk.ad.AdJobsTest.texts;
import static com.brarelix.sdk.ad.AdJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.AdServer;
import stubs.StandInServer;

import com.brarelix.sdk.ad.AdJobsTest;
import com.brarelix.sdk.notify.NotifyJobsTest;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.web.AdWebView;
import com.brarelix.sdk.wall.ad.AdContent;
import com.brarelix.sdk.wall.ui.WallListFactory;
import com.brarelix.sdk.wall.ui.WallListView;
import com.brarelix.sdk.wall.ui.WallTaskService;
import com.brarelix.sdk.wall.ui.WebPageFactory;

/** The app wall as the game's menu opens it, with the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WallJobsTest {

	StandInServer server;
	List<ActivityController<? extends Activity>> launched = new ArrayList<>();
	Application app;
	int games;

	@Before
	public void start() throws Exception {
		AdJobsTest.resetAds();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = AdServer.register(new StandInServer(), AdServer.DATA).start();
	}

	@After
	public void stop() throws Exception {
		NotifyJobsTest.settle(server, games);
		for (ActivityController<? extends Activity> controller : launched) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** The FtActivity that the activity started last with the given view factory. */
	FtActivity started(Activity from, Class<?> factory) {
		Intent intent;
		// Skips other started activities until one carries this factory under adapterKey; if none
		// does, the loop ends with a NullPointerException.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!factory.getName().equals(intent.getStringExtra(FtActivity.adapterKey)));
		ActivityController<FtActivity> controller = Robolectric.buildActivity(FtActivity.class, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	/** Opens the wall from the game's menu. */
	FtActivity wallPage() throws Exception {
		games++;
		ActivityController<SudokuPlayActivity> game = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		launched.add(game);
		// The menu item must be handled, or no wall page starts.
		assertTrue(shadowOf(game.get()).clickMenuItem(R.string.get_more_puzzles_online));
		return started(game.get(), WallListFactory.class);
	}

	/** Opens the wall from the game's menu and waits for its list and icons. */
	ListView openWall() throws Exception {
		ListView list = find(wallPage().getWindow().getDecorView(), ListView.class);
		// Four items and a loaded first icon mean the list and its images are complete.
		waitFor(() -> list.getAdapter().getCount() == 4 && ((AdContent) list.getAdapter().getItem(0)).getImage() != null);
		return list;
	}

	String reported(String path) {
		return server.received("www.adserver.example", "/ftad/report/wall/" + path).get(0).bodyText();
	}

	@Test
	public void wallListsTheServedAppsAndAnItemStartsItsDownload() throws Exception {
		ListView list = openWall();
		assertTrue(server.received("www.adserver.example", "/ftad/appadwallreq").get(0).bodyText()
				.startsWith("version=1.0&publisherid=chanllengesudoku&sdkversion=1.0&appkey="));
		// the installed app goes last
		assertEquals("|Sudoku Master|1000 new puzzles|187 B|", texts(list.getAdapter().getView(0, null, list)));
		assertEquals("|Puzzle news|Tips and new levels every week|Web page|", texts(list.getAdapter().getView(1, null, list)));
		assertEquals("|Challenge Sudoku|The game you are playing|Installed|", texts(list.getAdapter().getView(2, null, list)));

		list.getAdapter().getView(0, null, list).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WallTaskService.class.getName(), service.getStringExtra("taskclassname"));
		assertEquals("http://www.adserver.example/ftad/apk/sudokumaster.apk", service.getStringExtra("downloadurl"));
		assertEquals("com.example.sudokumaster", service.getStringExtra("downloadpkgname"));
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/wall/master").isEmpty());
		assertTrue(reported("master").startsWith("version=1.0&publisherid=chanllengesudoku"));
		// A download click reports status=2.
		assertTrue(reported("master").endsWith("&status=2"));
	}

	@Test
	public void webItemOpensItsPageAndInstalledItemOpensTheApp() throws Exception {
		ListView list = openWall();
		Activity wall = (Activity) list.getContext();
		list.getAdapter().getView(1, null, list).performClick();
		FtActivity page = started(wall, WebPageFactory.class);
		WebView web = find(page.getWindow().getDecorView(), AdWebView.class);
		assertEquals("http://www.adserver.example/ftad/page/landing.html", shadowOf(web).getLastLoadedUrl());

		list.getAdapter().getView(2, null, list).performClick();
		// An installed item opens the app itself.
		assertEquals(SudokuPlayActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/wall/mine").isEmpty());
		// Opening an installed app reports status=4.
		assertTrue(reported("mine").endsWith("&status=4"));
	}

	static String wallApp(String name) {
		// One wall item as JSON: the icon URL and viewparam1 come from the name, and the package
		// is com.example.<name>.
		return "{\"adviewurl1\":\"http://www.adserver.example/ftad/img/" + name + ".png\",\"adviewparam1\":\"" + name
				+ "\",\"adclicktype\":\"2\",\"adclickparam1\":\"com.example." + name + "\"}";
	}

	@Test
	public void wallRunsTheServedTaskAndLoadsEveryIconWhileItsListIsReordered() throws Exception {
		// two apps to download and a task; app a's icon is held until app a is installed
		String answer = "{\"ftad\":{\"tasks\":{\"task\":[{\"tasktype\":\"1\",\"taskurl\":\"http://www.adserver.example/ftad/report/wall/task\"}]},"
				+ "\"adcontents\":{\"adcontent\":[" + wallApp("a") + "," + wallApp("b") + "]}}}";
		// Real PNG bytes are served so the icons decode.
		byte[] icon = Files.readAllBytes(new File(AdServer.DATA.getParentFile(), "files/icon.png").toPath());
		AdServer ads = new AdServer(AdServer.DATA);
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch installed = new CountDownLatch(1);
		server.serve("www.adserver.example", (request, exchange) -> {
			if (request.path.equals("/ftad/appadwallreq")) {
				StandInServer.respond(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
			} else if (request.path.equals("/ftad/img/a.png") || request.path.equals("/ftad/img/b.png")) {
				if (request.path.endsWith("a.png")) {
					held.countDown();
					try {
						// App a's icon is held for up to 30 seconds, until the install below; an
						// interrupt becomes an IOException, which the handler may throw.
						installed.await(30, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				StandInServer.respond(exchange, 200, "image/png", icon);
			} else {
				ads.handle(request, exchange);
			}
		});
		FtActivity wall = wallPage();
		// The reorder must happen while app a's icon request is still open.
		waitFor(() -> held.getCount() == 0);
		// app a is installed and the wall shown again: a goes last while its icon loads
		PackageInfo a = new PackageInfo();
		a.packageName = "com.example.a";
		shadowOf(app.getPackageManager()).installPackage(a);
		// Showing the wall again makes it check the installed packages and move app a last.
		find(wall.getWindow().getDecorView(), WallListView.class).dispatchWindowVisibilityChanged(View.VISIBLE);
		// The icon is released only after the reorder, so it arrives for an item that has moved.
		installed.countDown();
		ListView list = find(wall.getWindow().getDecorView(), ListView.class);
		waitFor(() -> ((AdContent) list.getAdapter().getItem(0)).getImage() != null
				&& ((AdContent) list.getAdapter().getItem(1)).getImage() != null);
		// App b comes first now, and both icons were still set.
		assertEquals("b", ((AdContent) list.getAdapter().getItem(0)).getViewParam1());
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/wall/task").isEmpty());
		// The task from the wall answer is sent with the wall request's params.
		assertTrue(reported("task").startsWith("version=1.0&publisherid=chanllengesudoku&sdkversion=1.0&appkey="));
	}

	@Test
	public void clickStatKeptOfflineIsSentWhenTheWallLoadsAgain() throws Exception {
		ListView list = openWall();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the click stat is kept in wallsdktasklist instead of being sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(app.getSharedPreferences("FractalSdkConfig", 0).contains("wallsdktasklist"));
		shadowOf(cm).setActiveNetworkInfo(network);
		// The wall page was launched last and the game first; both are closed so openWall starts a
		// new game and a new wall.
		launched.remove(launched.size() - 1).pause().stop().destroy();
		launched.remove(0).pause().stop().destroy();
		openWall();
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/wall/master").isEmpty());
		assertTrue(reported("master").startsWith("version=1.0&publisherid=chanllengesudoku"));
		assertTrue(reported("master").endsWith("&status=2"));
	}
}
