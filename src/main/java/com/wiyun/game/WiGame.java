package com.wiyun.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.wiyun.game.api.ApiDispatcher;
import com.wiyun.game.api.ApiResult;
import com.wiyun.game.model.entity.ConfigPayload;
import com.wiyun.game.model.entity.CurrentUser;
import com.wiyun.game.util.AppIdResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The game community SDK. init, from the game's first activity, reads the app key and channel from
 * the manifest's meta-data (WIYUN_APP_KEY, WIYUN_CHANNEL), starts the image loader, the package
 * receivers and the stats reports, asks the game server for the app's config and logs the player
 * in: the one saved on this device, else the first bound to it, else a new guest. Scores,
 * achievements and challenge results go to the server; those that cannot are kept and sent after
 * a later login. The player's ids and the config are kept in files, encrypted.
 */
public class WiGame {
	public enum DLCErrorCode {
		E_OK, E_ALREADY_EXISTS, E_CANNOT_CREATE, E_DOWNLOAD_BREAK, E_GENERAL
	}

	static final class PendingScore {
		String leaderboardId;
		int score;
		byte[] data;
		double latitude;
		double longitude;
		long createdAt;
		boolean done;
	}

	static final class PendingAchievement {
		String achievementId;
		long completedAt;
		boolean done;
	}

	static final class PendingChallengeResult {
		String challengeId;
		int result;
		int score;
		byte[] data;
	}

	static final String USER_ID_FILE = "wy_uid";
	static final String USER_NAME_FILE = "wy_uname";
	static final String GUEST_FILE = "wy_guest";
	static final String CONFIG_FILE = "wy_config";

	static Context appContext;
	static Context appContextAlt;
	private static Activity currentActivity;
	static File cacheDir;
	static File filesDir;
	static boolean sdkIntSupported;
	static boolean fullscreen;
	static String appKey;
	private static String channel;
	private static int toastSide;
	static Handler handler;
	static ImageLoader imageLoader;
	private static ServerResponseHandler responseHandler;

	static CurrentUser currentUser = new CurrentUser();
	static ArrayList<CurrentUser> boundUsers;
	private static volatile String sessionKey;
	static volatile boolean loggingIn;
	private static double latitude;
	private static double longitude;

	static boolean initDone;
	static boolean started;
	static boolean resumed;
	static boolean idResolved;
	static boolean loginPromptEnabled;
	static boolean forceLogin;
	static boolean hideScoreToast;
	static boolean hideNoticeToast;
	static boolean hideWelcomeBackToast;
	static boolean pendingSwitchAccount;
	static int pendingChallengeCount;
	static int friendHintCount;
	static int unreadMessageCount;
	static int unreadNoticeCount;
	static long sessionStartTime;

	static List<PendingScore> pendingScores = new CopyOnWriteArrayList<PendingScore>();
	static List<PendingAchievement> pendingUnlocks = new CopyOnWriteArrayList<PendingAchievement>();
	static PendingChallengeResult pendingChallengeResult;
	@SuppressWarnings("rawtypes")
	static ArrayList pendingPurchases;
	static String walletLabel;
	static String honorLabel;

	/** Starts the SDK once for the application; later calls only note the activity. */
	public static void init(Activity activity) {
		// These two are updated on every call, before the early return.
		fullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		currentActivity = activity;
		Context context = activity.getApplicationContext();
		// A new application context, such as a new process, runs the whole start again. The same
		// context only notes the activity.
		if (initDone && appContext == context) {
			return;
		}
		appContext = context;
		cacheDir = new File(context.getCacheDir(), "wiyun");
		filesDir = context.getFilesDir();
		sdkIntSupported = Build.VERSION.SDK_INT >= 4;
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Without meta-data, the key and the channel stay null.
			appKey = meta == null ? null : meta.getString("WIYUN_APP_KEY");
			channel = meta == null ? null : meta.getString("WIYUN_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Messages run on the main thread, whichever thread sends them.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleSdkMessage(msg);
			}
		};
		((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				currentActivity = a;
			}

			public void onActivityDestroyed(Activity a) {
				// This is cleared only when the current activity itself is destroyed, so a newer
				// resumed one is not lost.
				if (currentActivity == a) {
					currentActivity = null;
				}
			}

			public void onActivityCreated(Activity a, Bundle state) {
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}
		});

		// Player and queue state is cleared before any request goes out, so answers from a
		// previous start find nothing.
		currentUser = new CurrentUser();
		sessionKey = null;
		loggingIn = false;
		boundUsers = null;
		started = resumed = idResolved = hideWelcomeBackToast = false;
		pendingScores.clear();
		pendingUnlocks.clear();
		pendingChallengeResult = null;
		ApiClient.reset();
		ApiDispatcher.getInstance().reset();
		responseHandler = new ServerResponseHandler();
		// The handler is added after the dispatcher's reset, so it is registered in the fresh
		// state.
		ApiDispatcher.getInstance().addListener(responseHandler);
		// The open is counted, and init never releases it. The database stays open for the
		// process.
		LocalDatabase.open(filesDir);
		loadAppConfig();

		imageLoader = new ImageLoader(context);
		imageLoader.start();
		context.registerReceiver(new PackageAddedReceiver(), packageFilter(Intent.ACTION_PACKAGE_ADDED));
		context.registerReceiver(new PackageRemovedReceiver(), packageFilter(Intent.ACTION_PACKAGE_REMOVED));
		StatsReporter.reportRegistration(context, appKey);
		new Thread() {
			public void run() {
				StatsReporter.reportLaunch(appContext, AppIdResolver.resolveAppId(appKey));
			}
		}.start();
		// initDone is set before the requests go out, so an init during them returns early.
		initDone = true;

		ApiClient.requestConfig();
		String userId = readSecret(USER_ID_FILE);
		// With no saved player, the bound users are asked for. Their answer decides the login.
		if (TextUtils.isEmpty(userId)) {
			ApiClient.requestBoundUsers();
		} else {
			currentUser.setId(userId);
			currentUser.setName(readSecret(USER_NAME_FILE));
			ApiClient.login(userId);
		}
	}

	/** Sends a score to a leaderboard; data is an optional blob kept with it. */
	public static void submitScore(String leaderboardId, int score, byte[] data) {
		PendingScore pending = new PendingScore();
		pending.leaderboardId = leaderboardId;
		pending.score = score;
		pending.data = data;
		// The place is the last one requestLocation found, or 0,0 if it never found one.
		pending.latitude = latitude;
		pending.longitude = longitude;
		pending.createdAt = System.currentTimeMillis();
		// The score is added before it is sent, so the answer can find it through
		// findPendingScore.
		pendingScores.add(pending);
		ApiClient.submitScore(pending);
	}

	public static void unlockAchievement(String achievementId) {
		// An achievement id already waiting is not sent again.
		if (findPendingUnlock(achievementId) == null) {
			PendingAchievement pending = new PendingAchievement();
			pending.achievementId = achievementId;
			pending.completedAt = System.currentTimeMillis();
			pendingUnlocks.add(pending);
			ApiClient.submitAchievement(pending);
		}
	}

	/** Sends the result of a challenge the player took up. */
	public static void submitChallengeResult(String challengeId, int result, int score, byte[] data) {
		PendingChallengeResult pending = new PendingChallengeResult();
		pending.challengeId = challengeId;
		pending.result = result;
		pending.score = score;
		pending.data = data;
		// Only one challenge result waits at a time. A new one replaces the previous.
		pendingChallengeResult = pending;
		ApiClient.submitChallengeResult(pending);
	}

	static PendingAchievement findPendingUnlock(String achievementId) {
		for (PendingAchievement pending : pendingUnlocks) {
			if (pending.achievementId.equals(achievementId)) {
				return pending;
			}
		}
		return null;
	}

	/** The score a submission was made for, taken out of the scores waiting for an answer. */
	static PendingScore findPendingScore(Object tag) {
		for (PendingScore pending : pendingScores) {
			// Entries are matched by identity, so two equal scores stay distinct.
			if (pending == tag) {
				// CopyOnWriteArrayList iterates a snapshot, so removing during the loop is
				// allowed.
				pendingScores.remove(pending);
				return pending;
			}
		}
		return null;
	}

	private static void handleSdkMessage(Message msg) {
		switch (msg.what) {
		case 1:
			toast("wy_toast_welcome_back", false, getMyName());
			break;
		case 2:
			toast("wy_toast_server_error", true);
			break;
		case 4:
			toast("wy_toast_challenge_result_submitted", false);
			break;
		case 5:
			toast("wy_toast_challenge_result_cached", true);
			break;
		case 6:
			// no answer for 20 minutes: renew the session
			if (!loggingIn && !TextUtils.isEmpty(getMyId())) {
				ApiClient.login(getMyId());
			}
			break;
		case 7:
			int rank = ((ApiResult) msg.obj).value;
			// A rank of 0 or less is left out of the toast.
			if (rank > 0) {
				toast("wy_toast_score_submitted_with_rank", false, rank);
			} else {
				toast("wy_toast_score_submitted", false);
			}
			break;
		case 8:
			toast("wy_toast_score_cached", true);
			break;
		case 11:
			WiYunHelper.hideToast((View) msg.obj);
			break;
		case 12:
			View view = (View) msg.obj;
			// Only a view that is attached to a ViewGroup is removed. Any other view is left
			// alone.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			break;
		case 13:
			toast("wy_toast_device_banned", true);
			break;
		case 15:
			// the notices are polled by one app of the device at a time
			if (isLoggedIn() && InstanceLock.acquireLock(getMyId())) {
				ApiClient.fetchUserInfo(getMyId());
			}
			break;
		case 1002:
			String[] tagAndPath = (String[]) msg.obj;
			// obj is {tag, path}, and only the path is read.
			broadcastIntent(new Intent("com.wiyun.game.BLOB_DOWNLOADED").putExtra("blob",
					WiYunHelper.readFile(new File(tagAndPath[1]))));
			break;
		}
	}

	private static void toast(String name, boolean fail, Object... args) {
		// Every name used here must exist in the app. A missing one gives null, and String.format
		// throws.
		WiYunHelper.showMessage(String.format(ResourceLookup.getString(name), args), fail);
	}

	private static IntentFilter packageFilter(String action) {
		IntentFilter filter = new IntentFilter(action);
		filter.addDataScheme("package");
		return filter;
	}

	// ---- context and environment

	static Context getContext() {
		return appContext;
	}

	static Activity getCurrentActivity() {
		return currentActivity;
	}

	static Handler getHandler() {
		return handler;
	}

	static String getChannel() {
		return channel;
	}

	/** 0: toasts at the top, 1: at the bottom. */
	static int getToastSide() {
		return toastSide;
	}

	static void broadcastIntent(Intent intent) {
		appContext.sendBroadcast(intent);
	}

	static Bitmap loadImage(String id, String url, int defaultResId) {
		return imageLoader.loadImage(id, url, defaultResId);
	}

	// ---- the player and the session

	static CurrentUser getMyUser() {
		return currentUser;
	}

	static String getMyId() {
		String id = currentUser.getId();
		// With no player, this gives "", never null.
		return id == null ? "" : id;
	}

	static String getMyName() {
		return currentUser.getName();
	}

	static boolean isLoggedIn() {
		// Logged in means a session key is held, not merely a known id.
		return sessionKey != null;
	}

	static String getSessionKey() {
		return sessionKey;
	}

	static void setSessionKey(String key) {
		sessionKey = key;
	}

	static void setLoggingIn(boolean value) {
		loggingIn = value;
	}

	static void setHideWelcomeBackToast(boolean value) {
		hideWelcomeBackToast = value;
	}

	static double getLatitude() {
		return latitude;
	}

	static double getLongitude() {
		return longitude;
	}

	/** Takes the last place the device knows, if the app may read it. */
	static void requestLocation() {
		try {
			LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
			// The network fix is tried first, then GPS. Without permission, the exception is
			// swallowed and the old place is kept.
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Once the config and the bound users are known and nobody is logged in, answers the app's
	 * login prompt: there is no login screen, so the player gets a guest account.
	 */
	static void tryShowLoginPrompt() {
		// A guest is made only with no session and no login running, and only when no bound user
		// could be logged in instead.
		if (started && resumed && !loggingIn && !isLoggedIn() && (boundUsers == null || boundUsers.isEmpty())
				&& (loginPromptEnabled || forceLogin)) {
			ApiClient.registerGuest();
		}
	}

	static void showPendingToast(final Context context) {
		// Any nonzero count shows the toast with all four counts.
		if (pendingChallengeCount + friendHintCount + unreadMessageCount + unreadNoticeCount > 0) {
			final String text = String.format(ResourceLookup.getString("wy_label_pending_challenge_hint"),
					pendingChallengeCount, friendHintCount, unreadMessageCount, unreadNoticeCount);
			// The toast is posted to the main handler, so callers on any thread can show it.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/** Forgets the player: the session, the saved ids and the notice lock. */
	static void resetSession() {
		// The lock is released while the old id is still known. After the next lines, getMyId is
		// "".
		InstanceLock.releaseLock(getMyId());
		sessionKey = null;
		loggingIn = false;
		currentUser = new CurrentUser();
		boundUsers = null;
		pendingChallengeCount = friendHintCount = unreadMessageCount = unreadNoticeCount = 0;
		deleteUserIdFile();
		deleteUserNameFile();
		new File(filesDir, GUEST_FILE).delete();
	}

	/** Back to a fresh start, after the dispatcher dropped its listeners. */
	static void reset() {
		resetSession();
		ApiClient.reset();
		// Only the response handler is added back. Activities add their own listeners again.
		ApiDispatcher.getInstance().addListener(responseHandler);
	}

	// ---- files

	static void saveUserId(String userId) {
		saveSecret(USER_ID_FILE, userId);
	}

	static void saveUserName(String name) {
		saveSecret(USER_NAME_FILE, name);
	}

	static void deleteUserIdFile() {
		new File(filesDir, USER_ID_FILE).delete();
	}

	static void deleteUserNameFile() {
		new File(filesDir, USER_NAME_FILE).delete();
	}

	static void saveAppConfig(byte[] config) {
		// The config is encrypted under the file name, which loadAppConfig uses to decrypt it.
		WiYunHelper.writeFile(new File(filesDir, CONFIG_FILE), WiYunHelper.encryptBytes(null, config, CONFIG_FILE));
	}

	/** The config saved at the last start, until the server sends it again. */
	private static void loadAppConfig() {
		byte[] saved = WiYunHelper.readFile(new File(filesDir, CONFIG_FILE));
		// A missing file leaves the caches empty, and a file that fails to decrypt or parse is
		// ignored.
		if (saved != null) {
			try {
				ConfigPayload config = new ConfigPayload(new JSONObject(WiYunHelper.bytesToUtf8(
						WiYunHelper.decryptBytes(null, saved, CONFIG_FILE))));
				GameDataCache.setAchievements(config.getAchievements());
				GameDataCache.setLeaderboards(config.getLeaderboards());
			} catch (Exception e) {
			}
		}
	}

	static void saveSecret(String name, String value) {
		// A null value leaves the old file in place.
		if (value != null) {
			WiYunHelper.writeFile(new File(filesDir, name), WiYunHelper.encryptString(null, value, name));
		}
	}

	static String readSecret(String name) {
		return WiYunHelper.decryptString(null, WiYunHelper.bytesToUtf8(WiYunHelper.readFile(new File(filesDir, name))), name);
	}
}
