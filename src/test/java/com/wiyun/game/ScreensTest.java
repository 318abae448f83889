package com.wiyun.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.wiyun.game.api.ApiDispatcher;
import com.wiyun.game.api.ApiResult;
import com.wiyun.game.api.ResultListener;
import com.wiyun.game.model.entity.CurrentUser;
import com.wiyun.game.model.entity.ScoreRecord;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import stubs.GameServer;
import stubs.StandInServer;

/** The SDK's screens, opened once the game has started WiGame and logged its player in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	StandInServer server;
	Application app;
	ActivityController<SudokuPlayActivity> game;
	List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void start() throws Exception {
		server = new StandInServer();
		// Routes are registered before the server starts.
		GameServer.serveOn(server);
		server.start();
		app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.78);
		here.setLongitude(-89.65);
		// A last known network location, for code that asks LocationManager for one.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		game = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		// One /user/status request means the game has started WiGame and logged its player in
		// before any test runs.
		await(() -> server.received("gamehost.example", "/user/status").size() == 1);
	}

	@After
	public void stop() throws InterruptedException {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		game.pause().stop().destroy();
		// Waits for WiGameTest.committersDone after the activities are destroyed and before the
		// server stops.
		await(WiGameTest::committersDone);
		server.stop();
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Waits for what the SDK's threads and the main looper bring about, the clock going on. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// A 30 s limit on the monotonic nanoTime clock.
		long end = System.nanoTime() + 30000000000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
			// Real time for the SDK's threads first, then 10 ms of main-looper time for what they
			// posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	static Bitmap shown(View image) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) image).getDrawable();
		// Gives null while the view has no drawable yet.
		return drawable == null ? null : drawable.getBitmap();
	}

	/** The texts of the notice bar's two views (Robolectric's switcher shows them in its own order). */
	static String notices(TextSwitcher switcher) {
		// Callers use contains on the joined texts, since the order of the two views is not fixed.
		return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
	}

	static Bitmap portrait(OverlayItem item) {
		try {
			// getPortrait is declared on the item's superclass and is reached by reflection.
			Method get = item.getClass().getSuperclass().getDeclaredMethod("getPortrait");
			get.setAccessible(true);
			return (Bitmap) get.invoke(item);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void tap(MapView map, GeoPoint point) {
		Point at = map.getProjection().toPixels(point, null);
		// The touch goes 2 px above the item's projected pixel position.
		touch(map, MotionEvent.ACTION_DOWN, at.x, at.y - 2);
		touch(map, MotionEvent.ACTION_UP, at.x, at.y - 2);
	}

	@Test
	public void homeOpensFromTheGameMenuAndFollowsTheBroadcasts() throws Exception {
		shadowOf(game.get()).clickMenuItem(R.string.start_wigame);
		Home home = open(Home.class, shadowOf(game.get()).getNextStartedActivity());
		assertEquals("http://gamehost.example/home", shadowOf(home.webView).getLastLoadedUrl());
		assertEquals(WiGame.getMyName(), ((TextView) home.userPanel.findViewById(R.id.wy_tv_name)).getText().toString());
		assertTrue(notices((TextSwitcher) home.findViewById(R.id.wy_text_switcher)).contains("Welcome, " + WiGame.getMyName()));

		// the default icon and portrait give way to the downloaded ones (32 pixels wide; the defaults are wider)
		View portrait = home.userPanel.findViewById(R.id.wy_iv_portrait);
		// The downloaded images are 32 px wide and the defaults are wider, so a width of 32 shows
		// the swap.
		await(() -> shown(portrait).getWidth() == 32 && home.achievementIcons.get("ach_first_win") != null
				&& home.achievementIcons.get("ach_first_win").getWidth() == 32);

		app.sendBroadcast(new Intent("com.wiyun.game.RELOAD").putExtra("url", "http://gamehost.example/home?tab=2"));
		app.sendBroadcast(new Intent("com.wiyun.game.CACHE_CLEARED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://gamehost.example/home?tab=2", shadowOf(home.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, home.findViewById(R.id.wy_ll_progress_panel).getVisibility());
		// CACHE_CLEARED shows the progress panel and reloads the page once.
		assertEquals(1, shadowOf(home.webView).getReloadInvocations());

		// a save card downloaded goes back to the game
		new BlobDownloadThread("slot1").start();
		await(home::isFinishing);
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/wiyun/savecard/slot1").toPath()),
				shadowOf(home).getResultIntent().getByteArrayExtra("blob"));
	}

	@Test
	public void theHomeTellsWhatWaitsThenWelcomesAndShowsTheSdkToasts() throws Exception {
		// Set before the home opens, so its first notice reports two messages.
		WiGame.unreadMessageCount = 2;
		Home home = open(Home.class, new Intent());
		TextSwitcher notices = (TextSwitcher) home.findViewById(R.id.wy_text_switcher);
		await(() -> notices(notices).contains("2 new messages"));
		assertFalse(notices(notices).contains("Welcome"));
		// five seconds each: the next notice (none), then the welcome
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(notices(notices).contains("Welcome, " + WiGame.getMyName()));

		WiGame.submitScore("sudoku", 30, null);
		await(() -> home.findViewById(R.id.wy_tv_toast) != null);
		assertEquals("Score submitted, your rank is 1", ((TextView) home.findViewById(R.id.wy_tv_toast)).getText().toString());
		// it goes after 3.3 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(null, home.findViewById(R.id.wy_tv_toast));
	}

	@Test
	public void aResetLogsOutAndClosesTheHomeAndAnIconItNeverAskedForIsPassedOver() throws Exception {
		Home home = open(Home.class, new Intent());
		app.sendBroadcast(new Intent("com.wiyun.game.IMAGE_DOWNLOADED").putExtra("image_id", "ach_other"));
		app.sendBroadcast(new Intent("com.wiyun.game.IMAGE_DOWNLOADED").putExtra("image_id", "p_someone"));
		shadowOf(Looper.getMainLooper()).idle();
		// Downloads of image ids the home never asked for are passed over, and the home stays
		// open.
		assertFalse(home.isFinishing());

		app.sendBroadcast(new Intent("com.wiyun.game.RESET"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertFalse(WiGame.isLoggedIn());
		// A reset also deletes the stored user id file.
		assertFalse(new File(WiGame.filesDir, WiGame.USER_ID_FILE).exists());
	}

	@Test
	public void theListsAndTheGalleryShowTheirImagesOnceDownloaded() throws Exception {
		SendChallenge challenge = open(SendChallenge.class, new Intent());
		SingleListActivity scores = open(SingleListActivity.class,
				new Intent().putExtra("app_id", "1001").putExtra("leaderboard_id", "sudoku").putExtra("timespan", "all"));
		FullImageGallery gallery = open(FullImageGallery.class, new Intent()
				.putExtra("image_ids", new String[] { "bscr_1", "bscr_2" })
				.putExtra("image_urls", new String[] { "http://gamehost.example/avatar/1.png", "http://gamehost.example/avatar/2.png" }));
		// Taken before the download, so the same panel is checked after it.
		View first = gallery.panels.get("bscr_1");

		// the players near, nearest first; the scores near, best first; each portrait as downloaded
		await(() -> challenge.imageMap.containsKey("p_n3") && scores.images.containsKey("p_n3"));
		ListView neighbours = (ListView) ((ViewGroup) challenge.findViewById(R.id.wy_fl_main_panel)).getChildAt(1);
		assertEquals("Ann", ((CurrentUser) neighbours.getAdapter().getItem(0)).getName());
		assertEquals(3, neighbours.getAdapter().getCount());
		ListView board = (ListView) ((ViewGroup) scores.findViewById(android.R.id.content)).getChildAt(0);
		ScoreRecord best = (ScoreRecord) board.getAdapter().getItem(0);
		assertEquals("Cleo 60 1", best.getUsername() + " " + best.getScore() + " " + best.getRank());
		await(() -> challenge.imageMap.get("p_n3").getWidth() == 32 && scores.images.get("p_n3").getWidth() == 32);

		// the picture, none at first, is there and its loading panel gone
		await(() -> first.findViewById(R.id.wy_panel).getVisibility() == View.GONE);
		assertEquals(32, shown(first.findViewById(R.id.wy_image)).getWidth());
		// the next picture comes in once the first has gone out
		gallery.findViewById(R.id.wy_b_next).performClick();
		// The flag is set by the click itself, before any frame runs.
		assertTrue(gallery.animating);
		await(() -> !gallery.animating);
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.VISIBLE, gallery.panels.get("bscr_2").getVisibility());

		app.sendBroadcast(new Intent("com.wiyun.game.EXIT"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scores.isFinishing());
	}

	@Test
	public void theUserMapShowsThePlayersNearAndTheAddressOfAPlace() throws Exception {
		UserMap around = open(UserMap.class, new Intent().putExtra("mode", UserMap.MODE_USERS_AROUND));
		MapView map = (MapView) around.findViewById(R.id.wy_mapview);
		ItemizedOverlay<?> players = (ItemizedOverlay<?>) map.getOverlays().get(0);
		await(() -> players.size() == 3);
		assertEquals("Ann", players.getItem(0).getTitle());
		// the panel is hidden by what the answer's thread posts after the players
		await(() -> around.findViewById(R.id.wy_ll_progress_panel).getVisibility() == View.INVISIBLE);
		await(() -> portrait(players.getItem(1)).getWidth() == 32);
		// a tap on a player's point names the player there
		tap(map, players.getItem(1).getPoint());
		// A tap adds a fourth item naming the player at that point.
		assertEquals(4, players.size());
		assertEquals("Bob", players.getItem(3).getTitle());

		UserMap board = open(UserMap.class, new Intent().putExtra("mode", UserMap.MODE_SCORES_AROUND)
				.putExtra("app_id", "1001").putExtra("leaderboard_id", "sudoku").putExtra("timespan", "all"));
		MapView boardMap = (MapView) board.findViewById(R.id.wy_mapview);
		ItemizedOverlay<?> scores = (ItemizedOverlay<?>) boardMap.getOverlays().get(0);
		await(() -> scores.size() == 3);
		tap(boardMap, scores.getItem(0).getPoint());
		assertEquals("Cleo, rank 1", scores.getItem(3).getTitle());

		// Mode 1 puts one item at the given coordinates, titled with its address.
		UserMap place = open(UserMap.class, new Intent().putExtra("mode", 1).putExtra("latitude", 50.8).putExtra("longitude", -1.09));
		ItemizedOverlay<?> address = (ItemizedOverlay<?>) ((MapView) place.findViewById(R.id.wy_mapview)).getOverlays().get(0);
		await(() -> address.size() == 1);
		assertEquals("8 Harbour Road, Portsmouth, UK", address.getItem(0).getTitle());
	}

	@Test
	public void aPlayerLookedUpGoesOnTheMapOnTheMainThread() throws Exception {
		// the answers wait until the map is open; they come one after the other
		CountDownLatch opened = new CountDownLatch(1);
		List<Long> answered = new CopyOnWriteArrayList<Long>();
		// Each answer blocks here until the map is open. Results are therefore delivered only
		// after the overlay exists.
		ResultListener listener = new ResultListener() {
			public void onApiResult(ApiResult result) {
				try {
					opened.await();
				} catch (InterruptedException e) {
				}
				answered.add(result.requestId);
			}
		};
		ApiDispatcher.getInstance().addListener(listener);
		UserMap map = open(UserMap.class, new Intent().putExtra("mode", 2).putExtra("user_id", WiGame.getMyId()));
		ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.wy_mapview)).getOverlays().get(0);
		opened.countDown();
		// fetchUserInfo returns the request id that the listener records when the answer is
		// delivered.
		long after = ApiClient.fetchUserInfo(WiGame.getMyId());
		WiGameTest.await(() -> answered.contains(after));
		ApiDispatcher.getInstance().removeListener(listener);
		// The answer has been delivered, but the overlay is still empty. The item is added only
		// when the main looper runs, as the next wait does.
		assertEquals(0, overlay.size());
		await(() -> overlay.size() == 1);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.wy_ll_progress_panel).getVisibility());
	}

	@Test
	public void aUserTheServerDoesNotKnowClosesTheMapWithItsAnswer() throws Exception {
		UserMap map = open(UserMap.class, new Intent().putExtra("mode", 2).putExtra("user_id", "nobody"));
		await(map::isFinishing);
		assertEquals("no such user", ShadowToast.getTextOfLatestToast());
	}

	Matrix toView;

	CropImage crop(int aspectX, int aspectY) throws Exception {
		File picture = new File(app.getCacheDir(), "picture.png");
		// A picture 200 wide and 100 high.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
		// The result is 48 by 48, the size asked for in the intent.
		CropImage crop = open(CropImage.class, WiYunHelper.cropImageIntent(48, 48, aspectX, aspectY, Uri.fromFile(picture)));
		await(() -> crop.crop != null);
		// Maps picture coordinates to view coordinates. drag() relies on it.
		toView = crop.imageView.getImageMatrix();
		return crop;
	}

	/** Drags in the crop view from a point of the picture by dx, dy of the picture. */
	void drag(CropImage crop, float x, float y, float dx, float dy) {
		float[] from = { x, y, x + dx, y + dy };
		// mapPoints converts both points in place.
		toView.mapPoints(from);
		touch(crop.imageView, MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(crop.imageView, MotionEvent.ACTION_MOVE, from[2], from[3]);
		touch(crop.imageView, MotionEvent.ACTION_UP, from[2], from[3]);
	}

	@Test
	public void theCropFindsABoxOnAPictureAndGivesBackWhatIsInIt() throws Exception {
		CropImage crop = crop(1, 1);
		assertEquals(1, crop.imageView.highlightViews.size());
		// The side is 4/5 of the shorter side, 100, so 80. Centred, the left edge is (200 - 80) /
		// 2 = 60 and the top is (100 - 80) / 2 = 10.
		assertEquals(new Rect(60, 10, 140, 90), crop.crop.getCropRect());
		assertTrue(crop.crop.hasFocus());
		crop.findViewById(R.id.wy_b_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap data = shadowOf(crop).getResultIntent().getParcelableExtra("data");
		assertEquals("48x48", data.getWidth() + "x" + data.getHeight());
	}

	@Test
	public void theCropBoxStaysOnThePictureAndKeepsItsShape() throws Exception {
		CropImage square = crop(1, 1);
		// moved far right, it stops at the edge
		drag(square, 100, 50, 500, 0);
		// Clamped at the right edge, 200, so the left edge lands at 200 - 80 = 120.
		assertEquals(new Rect(120, 10, 200, 90), square.crop.getCropRect());
		// its left edge pulled in, it stays square
		drag(square, 120, 50, 20, 0);
		Rect r = square.crop.getCropRect();
		assertEquals(r.width(), r.height());
		assertEquals(200, r.right);
		// too far, it stays as it was
		drag(square, 140, 50, 60, 0);
		assertEquals(r, square.crop.getCropRect());

		// no aspect asked: a box 4/5 of the shorter side, and the edges move alone
		CropImage free = crop(0, 0);
		drag(free, 140, 50, -20, 0);
		// Without an aspect, only the right edge moves, from 140 to 120, and the top and bottom
		// stay at 10 and 90.
		assertEquals(new Rect(60, 10, 120, 90), free.crop.getCropRect());
	}
}
