package com.brarelix.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.AdServer;
import stubs.StandInServer;

import com.brarelix.sdk.ad.AdJobsTest;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.net.FtHttpDownProgressListener;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.sys.PackageInstallReceiver;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.base.task.TaskStore;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtDecorViewTools;
import com.brarelix.sdk.base.web.BrowserView;
import com.brarelix.sdk.wall.ui.WallTaskService;

/** The base rules the ad jobs rest on: paths and names, stored tasks, HTTP, the browser and host activity. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pathsJoinWithOneSeparatorAndIdsAreFoundByName() {
		// joinPath writes one separator between parts, whether the first part ends with one or a
		// separator is passed as its own part.
		assertEquals("/sd/.ftad/adimage", StringUtils.joinPath("/sd/.ftad/", "adimage"));
		assertEquals("/sd/.ftad/apk/a.apk", StringUtils.joinPath("/sd/.ftad/apk", File.separator, "a.apk"));
		assertEquals(0x7f0a001c, StringUtils.getResId(app, "id", "top_ban"));
		// An empty resource type or name gives 0 as the id, as a name with no resource does.
		assertEquals(0, StringUtils.getResId(app, "", "top_ban"));
		assertTrue(StringUtils.getResId(app, "layout", "ftnotification") != 0);
		assertEquals(0, StringUtils.getResId(app, "", ""));
		assertTrue(StringUtils.hasPermission(app, "android.permission.INTERNET"));
		assertFalse(StringUtils.hasPermission(app, "android.permission.CAMERA"));
	}

	@Test
	public void aTextChannelIdIsReadFromTheManifestAndASavedPhoneNumberIsPending() throws Exception {
		// channelId is a cached static; it is cleared before the read so the manifest meta-data is
		// used, and cleared after so no other test sees this channel.
		java.lang.reflect.Field channelId = AppInfo.class.getDeclaredField("channelId");
		channelId.setAccessible(true);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("BRARELIX_CHANNEL_ID", "store7");
		try {
			channelId.set(null, null);
			assertEquals("store7", FtSdk.getChannelId(app));
		} finally {
			channelId.set(null, null);
		}
		// A saved phone number stays pending until it is cleared.
		AppInfo.savePhoneNumber(app, "4001234567");
		assertTrue(AppInfo.isPhoneNumberPending());
		AppInfo.clearPhoneNumberPending();
		assertFalse(AppInfo.isPhoneNumberPending());
	}

	@Test
	public void aViewInADialogFindsTheDialogsDecor() {
		Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
		TextView inDialog = new TextView(dialog.getContext());
		dialog.setContentView(inDialog);
		dialog.show();
		// Idling the main looper lets the dialog's window attach before the decor view is looked
		// up from a view inside it.
		shadowOf(Looper.getMainLooper()).idle();
		View cover = new View(dialog.getContext());
		assertTrue(FtDecorViewTools.addViewToDecorView(cover, inDialog, new FrameLayout.LayoutParams(-1, -1), true));
		// The cover must go onto the dialog's own decor, not onto the decor of the activity behind
		// it.
		assertSame(dialog.getWindow().getDecorView(), cover.getParent());
	}

	@Test
	public void aNormalMobileAccessPointAfterAWapOneDropsTheProxy() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		try {
			// The extra info "cmwap" marks the mobile access point as WAP; "cmnet" on the same
			// network must clear the flag again.
			shadowOf(mobile).setExtraInfo("cmwap");
			FtNetInfo.getFtNetChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			assertTrue(FtNetInfo.isWap(app));
			shadowOf(mobile).setExtraInfo("cmnet");
			FtNetInfo.getFtNetChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			assertFalse(FtNetInfo.isWap(app));
		} finally {
			// a Wi-Fi connection clears the flag in any case, so no later test goes through the proxy
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			FtNetInfo.getNetInfo(app);
		}
	}

	/**
	 * Counts the PackageInstallReceiver instances now registered; the task service keeps one per
	 * unfinished download task.
	 */
	int installReceivers() {
		int count = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			count += wrapper.broadcastReceiver instanceof PackageInstallReceiver ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theTaskServiceRunsEachTaskToItsEndAndStopsAfterTheLast() throws Exception {
		StandInServer server = AdServer.register(new StandInServer(), AdServer.DATA).start();
		try {
			ServiceController<FtService> service = Robolectric.buildService(FtService.class).create();
			String[] packages = { "com.example.first", "com.example.second" };
			for (int i = 0; i < packages.length; i++) {
				Bundle bundle = new Bundle();
				bundle.putString("downloadurl", "http://www.adserver.example/ftad/apk/sudokumaster.apk");
				bundle.putString("downloadpkgname", packages[i]);
				bundle.putString("downloadclickstat", "http://www.adserver.example/ftad/report/download");
				service.withIntent(FtService.getIntentToFtService(app, bundle, WallTaskService.class)).startCommand(0, i + 1);
				// A copy of i, because the lambda may only capture an effectively final variable.
				int started = i + 1;
				// Each receiver is awaited before the next task starts, so the count shows one
				// receiver per task.
				AdJobsTest.waitFor(() -> installReceivers() == started);
			}
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.first")));
			shadowOf(Looper.getMainLooper()).idle();
			// With one of two packages installed, its receiver is gone but the service keeps
			// running for the other.
			assertFalse(shadowOf(service.get()).isStoppedBySelf());
			assertEquals(1, installReceivers());
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.second")));
			shadowOf(Looper.getMainLooper()).idle();
			// The last install ends the last task and the service stops itself; destroy then
			// leaves no receiver.
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
			assertEquals(0, installReceivers());
		} finally {
			server.stop();
		}
	}

	@Test
	public void storedTasksKeepOnlyWhatIsNotSentAndAddToWhatIsStored() {
		TaskItem sent = new TaskItem("", "http://www.adserver.example/ftad/report/a", null, 0);
		sent.state = TaskItem.STATE_DONE;
		ArrayList tasks = new ArrayList();
		tasks.add(sent);
		tasks.add(new TaskItem("", "http://www.adserver.example/ftad/report/b", "&x=1", 0));
		// The task in STATE_DONE is dropped when the list is saved; addTask appends to what is
		// stored under the same key.
		assertTrue(TaskStore.saveTasks(app, tasks, "k"));
		assertTrue(TaskStore.addTask(app, new TaskItem("", "http://www.adserver.example/ftad/report/c", null, 0), "k"));
		ArrayList stored = TaskStore.popTasks(app, "k");
		assertEquals(2, stored.size());
		assertEquals("&x=1", ((TaskItem) stored.get(0)).params);
		// A task made with null params is read back with "" as params.
		assertEquals("", ((TaskItem) stored.get(1)).params);
		// popTasks empties the store, so a second pop finds nothing.
		assertTrue(TaskStore.popTasks(app, "k").isEmpty());
	}

	@Test
	public void httpFailsWithoutAnAnswerAndADownloadTellsItsLengthFirst() throws Exception {
		StandInServer server = AdServer.register(new StandInServer(), AdServer.DATA).start();
		try {
			TaskItem task = new TaskItem("", "http://www.adserver.example/ftad/missing", null, 0);
			assertFalse(TaskProcessor.processTask(app, task, "a=1"));
			assertNull(FtHttp.getData(app, "http://nohost.example/x"));
			StringBuilder events = new StringBuilder();
			FtHttpDownProgressListener listener = new FtHttpDownProgressListener() {
				public void onTotalLengthGet(int length) { events.append("length " + length + ";"); }
				public void onDownProgressChanged(int downLength) { events.append("progress " + downLength + ";"); }
				public void onDownFinished() { events.append("finished;"); }
			};
			File dir = new File(app.getCacheDir(), "apk");
			assertTrue(FtHttp.downloadDataToFile(app, "http://www.adserver.example/ftad/apk/sudokumaster.apk", dir.getPath(), "a.apk", listener));
			long length = new File(dir, "a.apk").length();
			// The listener hears the total length first, then the progress, then the end of the
			// download.
			assertEquals("length " + length + ";progress " + length + ";finished;", events.toString());
			// A file the server does not have gives false.
			assertFalse(FtHttp.downloadDataToFile(app, "http://www.adserver.example/ftad/apk/none.apk", dir.getPath(), "b.apk", listener));
		} finally {
			server.stop();
		}
	}

	@Test
	public void browserToolbarGoesBackOpensOutsideAndHostActivityExitsOnTheSecondBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserView browser = new BrowserView(activity);
		WebView web = (WebView) browser.getChildAt(0);
		ViewGroup toolbar = (ViewGroup) browser.getChildAt(1);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		shadowOf(web).setCanGoBack(true);
		browser.loadUrl("http://www.adserver.example/ftad/page/door.html");
		// A string that is not a URL is not loaded, so the door page stays the last loaded URL.
		browser.loadUrl("not a url");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.adserver.example/ftad/page/door.html", shadowOf(web).getLastLoadedUrl());
		// The toolbar children by index are back, forward, reload and open outside; back is
		// clickable because the WebView can go back, and forward is not.
		assertTrue(toolbar.getChildAt(0).isClickable());
		assertFalse(toolbar.getChildAt(1).isClickable());
		toolbar.getChildAt(0).performClick();
		toolbar.getChildAt(2).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		toolbar.getChildAt(3).performClick();
		// Open outside hands the page to another app through an ACTION_VIEW intent.
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());

		FtActivity host = Robolectric.buildActivity(FtActivity.class, FtActivity.getIntentToFtActivity(app, new Bundle(),
				com.brarelix.sdk.ad.jump.UrlActivity.class, 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// When the host is not the task root, the first back press does not finish it and the
		// second one does.
		shadowOf(host).setIsTaskRoot(false);
		host.onBackPressed();
		assertFalse(host.isFinishing());
		host.onBackPressed();
		assertTrue(host.isFinishing());
	}
}
