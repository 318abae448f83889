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
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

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
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (!factory.getName().equals(intent.getStringExtra(FtActivity.adapterKey)));
		ActivityController<FtActivity> controller = Robolectric.buildActivity(FtActivity.class, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	/** Opens the wall from the game's menu and waits for its list and icons. */
	ListView openWall() throws Exception {
		games++;
		ActivityController<SudokuPlayActivity> game = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		launched.add(game);
		assertTrue(shadowOf(game.get()).clickMenuItem(R.string.get_more_puzzles_online));
		FtActivity wall = started(game.get(), WallListFactory.class);
		ListView list = find(wall.getWindow().getDecorView(), ListView.class);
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
		assertEquals(SudokuPlayActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/wall/mine").isEmpty());
		assertTrue(reported("mine").endsWith("&status=4"));
	}

	@Test
	public void clickStatKeptOfflineIsSentWhenTheWallLoadsAgain() throws Exception {
		ListView list = openWall();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(app.getSharedPreferences("FractalSdkConfig", 0).contains("wallsdktasklist"));
		shadowOf(cm).setActiveNetworkInfo(network);
		launched.remove(launched.size() - 1).pause().stop().destroy();
		launched.remove(0).pause().stop().destroy();
		openWall();
		waitFor(() -> !server.received("www.adserver.example", "/ftad/report/wall/master").isEmpty());
		assertTrue(reported("master").startsWith("version=1.0&publisherid=chanllengesudoku"));
		assertTrue(reported("master").endsWith("&status=2"));
	}
}
