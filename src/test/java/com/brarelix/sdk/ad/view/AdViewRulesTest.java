package com.brarelix.sdk.ad.view;

import static com.brarelix.sdk.ad.AdJobsTest.find;
import static com.brarelix.sdk.ad.AdJobsTest.texts;
import static com.brarelix.sdk.ad.AdJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.AdServer;
import stubs.StandInServer;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.AdJobsTest;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.ad.jump.AdDialog;
import com.brarelix.sdk.ad.jump.VideoAdView;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.base.web.JumpViewListener;

/** The rules the ad views keep: closing, dialogs, click animation, invalid content, the push pause. */
@RunWith(RobolectricTestRunner.class)
public class AdViewRulesTest {

	/** Writes each status callback as "name identify;". */
	static class Log implements FtadStatusListener, JumpViewListener {
		final StringBuilder text = new StringBuilder();
		public void onReceiveAdSuccess(String id) { text.append("received " + id + ";"); }
		/**
		 * Failures write their state where the other callbacks write the identify.
		 */
		public void onReceiveAdFailad(String id, FtadReceiveState state) { text.append("receive failed " + state + ";"); }
		public void onShowAdSuccess(String id) { text.append("shown " + id + ";"); }
		public void onShowAdFailed(String id, FtadShowState state) { text.append("show failed " + state + ";"); }
		public void onAdClosed(String id) { text.append("closed " + id + ";"); }
		public void onAdFullScreenShow(String id) { text.append("full screen " + id + ";"); }
		public void onAdFullScreenClose(String id) { text.append("full screen closed " + id + ";"); }
		public void onJumpViewShow(JumpView view) { text.append("jump shown;"); }
		public void onJumpViewDismiss(JumpView view) { text.append("jump dismissed;"); }
		public void onJumpViewLoadStarted(JumpView view) { }
		public void onJumpViewLoadFinished(JumpView view) { }
		public void onJumpViewLoadProgressChanged(JumpView view, int percent) { }
	}

	ActivityController<Activity> controller;
	Activity activity;
	Log log = new Log();

	@Before
	public void open() throws Exception {
		AdJobsTest.resetAds();
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		// The click animation type is process-wide, so each test ends with it back at anim_random.
		AdConfig.clickAnimType = FtadClickAnimType.anim_random;
		controller.pause().stop().destroy();
	}

	static AdContent ad(String json) throws Exception {
		return AdContent.fromJson(new JSONObject(json));
	}

	FtadBannerView banner() {
		FtadBannerView banner = new FtadBannerView(activity);
		// Identified as "banner" so the log lines name it. It is added to the content view so it
		// is shown.
		banner.setAdIdentify("banner");
		banner.setAdStatusListener(log);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(banner);
		return banner;
	}

	@Test
	public void closeButtonTheLayoutAsksForClosesTheBanner() throws Exception {
		// This test's own server and game screen, both stopped in the finally block even when an
		// assertion fails.
		StandInServer server = AdServer.register(new StandInServer(), AdServer.DATA).start();
		ActivityController<SudokuPlayActivity> game = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		try {
			FtadBannerView banner = game.get().findViewById(R.id.top_ban);
			banner.setAdStatusListener(log);
			waitFor(() -> texts(banner).contains("Get it"));
			// The close button is the banner's last child.
			ImageView close = (ImageView) banner.getChildAt(banner.getChildCount() - 1);
			assertEquals(View.VISIBLE, close.getVisibility());
			close.performClick();
			assertNull(banner.getParent());
			assertNull(banner.getAdManager());
			// The game screen's banner has no identify set, so its close is logged with null.
			assertTrue(log.text.toString(), log.text.toString().endsWith("closed null;"));
		} finally {
			game.pause().stop().destroy();
			server.stop();
		}
	}

	@Test
	public void pageBannerOpensItsDialogAndTakesNoAdWhileItShows() throws Exception {
		FtadBannerView banner = banner();
		banner.receiveAdContent(ad("{adtype:'8.2', message:'Open me', jumpurl:'http://www.adserver.example/ftad/page/door.html'}"));
		shadowOf(Looper.getMainLooper()).idle();
		AdDialog dialog = find(activity.getWindow().getDecorView(), AdDialog.class);
		assertTrue(texts(banner).contains("Open me|"));
		// While its dialog shows, the banner takes no ad. Dismissing the dialog lets it take ads
		// again.
		assertFalse(banner.canReceiveAd());
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(banner.canReceiveAd());
		// Opening the dialog is reported as full screen and closing it as full screen closed,
		// after receive and show.
		assertEquals("received banner;shown banner;full screen banner;full screen closed banner;", log.text.toString());
	}

	@Test
	public void bannerWithoutItsBackgroundOrWithAnUnknownColourShowsWithoutFailing() throws Exception {
		// A banner with only its type, and no message or background, is still received and shown.
		banner().receiveAdContent(ad("{adtype:'3'}"));
		shadowOf(Looper.getMainLooper()).idle();
		FtadBannerView banner = banner();
		// An unknown colour name is not an error: the banner still shows its text.
		banner.receiveAdContent(ad("{adtype:'2', message:'Play tonight', textcolor:'sky'}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(banner).contains("Play tonight|"));
		assertEquals("received banner;shown banner;received banner;shown banner;", log.text.toString());
	}

	@Test
	public void clickPlaysTheAnimationBeforeItsAction() throws Exception {
		AdConfig.clickAnimType = FtadClickAnimType.anim_shake;
		FtadBannerView banner = banner();
		banner.receiveAdContent(ad("{adtype:'2', message:'m', clicktype:'2', landingurl:'http://www.adserver.example/ftad/page/landing.html'}"));
		shadowOf(Looper.getMainLooper()).idle();
		find(banner, AdContentLayout.class).performClick();
		// Right after the click only the animation runs, and nothing is started yet.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// One second of looper time plays the animation, and the landing URL is opened after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("http://www.adserver.example/ftad/page/landing.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void popupWithoutItsPageOrImageIsNotShown() throws Exception {
		for (String type : new String[] { "5", "4" }) {
			// Type 5 comes without its page and type 4 without its image. Each is queued, then
			// refused.
			PopupAdView.enqueue(ad("{adtype:'" + type + "', clickurl:'http://www.adserver.example/ftad/report/show/popup'}"));
			assertFalse(PopupAdView.showFromQueue("pub", activity, "popup", log));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(find(activity.getWindow().getDecorView(), PopupAdView.class));
			// The refused ad leaves the queue, so the popup takes ads again.
			assertTrue(PopupAdView.canReceiveAd());
		}
		assertEquals("show failed ad_content_error;show failed ad_content_error;", log.text.toString());
	}

	@Test
	public void pushViewShowsOneDialogInFiveMinutes() throws Exception {
		FtadPushView push = new FtadPushView(activity);
		push.setAdStatusListener(log);
		push.receiveAdContent(ad("{adtype:'9', message:'Play?', buttontext:'Yes'}"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// After one dialog the push view takes no ad, and this still holds after the dialog
		// closes.
		assertFalse(push.canReceiveAd());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(push.canReceiveAd());
		// dialogShowing follows the dialog; canReceiveAd does not.
		assertFalse(push.dialogShowing);
		// Called directly, receiveAdContent still shows a second dialog while canReceiveAd is
		// false.
		push.receiveAdContent(ad("{adtype:'9', message:'Play now?', buttontext:'Yes'}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(push.dialogShowing);
		// Back closes the dialog and clears dialogShowing, as a button does.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(push.dialogShowing);
		// The push view has no identify set, so its lines name null.
		assertEquals("received null;shown null;received null;shown null;", log.text.toString());
	}

	@Test
	public void videoTellsItsListenerWhenShown() {
		VideoAdView video = new VideoAdView(activity);
		video.setJumpListener(log);
		video.setHostView(activity.findViewById(android.R.id.content));
		// Show and dismiss each reach the listener once.
		video.show();
		shadowOf(Looper.getMainLooper()).idle();
		video.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("jump shown;jump dismissed;", log.text.toString());
	}
}
