package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.wiyun.game.model.data.AchievementInfo;
import com.wiyun.game.model.entity.CurrentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game community's home: the player's panel, the notice bar, the game server's home page and
 * the game's achievements. HomeReceiver keeps it in step with the SDK's broadcasts.
 */
public class Home extends Activity {
	WebView webView;
	byte[] blob;
	ListView[] listViews;
	Map<String, Bitmap> achievementIcons = new HashMap<String, Bitmap>();
	View userPanel;

	private View progressPanel;
	private NoticeBar noticeBar;
	private Map<String, Bitmap> portraits = new HashMap<String, Bitmap>();
	private HomeReceiver receiver = new HomeReceiver(this);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (WiGame.fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(ResourceLookup.getLayoutId("wy_activity_home"));

		userPanel = findViewById(ResourceLookup.getViewId("wy_ll_header_center"));
		progressPanel = findViewById(ResourceLookup.getViewId("wy_ll_progress_panel"));
		noticeBar = new NoticeBar((TextSwitcher) findViewById(ResourceLookup.getViewId("wy_text_switcher")));

		webView = (WebView) findViewById(ResourceLookup.getViewId("wy_webview"));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressPanel.setVisibility(View.GONE);
			}
		});

		ViewGroup workspace = (ViewGroup) findViewById(ResourceLookup.getViewId("wy_workspace"));
		ListView achievements = (ListView) getLayoutInflater().inflate(
				ResourceLookup.getLayoutId("wy_view_listview_block"), workspace, false);
		achievements.setAdapter(new AchievementAdapter());
		workspace.addView(achievements);
		listViews = new ListView[] { achievements };

		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { "RESET", "EXIT", "RELOAD", "CACHE_CLEARED", "BLOB_DOWNLOADED",
				"IMAGE_DOWNLOADED" }) {
			filter.addAction("com.wiyun.game." + action);
		}
		// The six com.wiyun.game actions go to HomeReceiver; it is unregistered in onDestroy.
		registerReceiver(receiver, filter);

		// The progress panel shows before loading starts and is hidden in onPageFinished.
		prepareReload();
		webView.loadUrl(ApiClient.BASE_URL + "/home");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen refreshes the panel and the notices.
		refreshUserPanel();
		// the notice bar tells what waits for the player, then welcomes
		List<String> notices = new ArrayList<String>();
		// A count of 0 or less adds nothing.
		addNotice(notices, "wy_label_my_friends_hint2", WiGame.friendHintCount);
		addNotice(notices, "wy_label_my_message_hint2", WiGame.unreadMessageCount);
		addNotice(notices, "wy_label_system_notice_hint2", WiGame.unreadNoticeCount);
		if (notices.isEmpty()) {
			noticeBar.scheduleWelcome();
		} else {
			noticeBar.setNotices(notices.toArray(new String[notices.size()]));
		}
	}

	private void addNotice(List<String> notices, String name, int count) {
		if (count > 0) {
			// Each string takes the count as its one format argument.
			notices.add(String.format(ResourceLookup.getString(name), count));
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver goes first, so no broadcast reaches views that are being released.
		unregisterReceiver(receiver);
		noticeBar.release();
		webView.destroy();
		super.onDestroy();
	}

	/** The page is loaded anew: the progress panel shows until it is there. */
	void prepareReload() {
		progressPanel.setVisibility(View.VISIBLE);
	}

	/** A saved game arrived: it goes back to the game that opened the home. */
	void onBlobReceived() {
		setResult(RESULT_OK, new Intent().putExtra("blob", blob));
		finish();
	}

	/** The player's portrait and name, shown while the player is logged in. */
	void refreshUserPanel() {
		CurrentUser me = WiGame.getMyUser();
		// me is read even when logged out; only the visibility follows the login.
		userPanel.setVisibility(WiGame.isLoggedIn() ? View.VISIBLE : View.GONE);
		((ImageView) userPanel.findViewById(ResourceLookup.getViewId("wy_iv_portrait"))).setImageBitmap(
				WiYunHelper.loadImageForGender(portraits, true, WiYunHelper.addIdPrefix("p_", me.getId()),
						me.getAvatarUrl(), me.isFemale()));
		((TextView) userPanel.findViewById(ResourceLookup.getViewId("wy_tv_name"))).setText(me.getName());
	}

	private class AchievementAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as empty; getItem relies on getCount being honoured.
			return GameDataCache.achievements == null ? 0 : GameDataCache.achievements.size();
		}

		@Override
		public Object getItem(int position) {
			return GameDataCache.achievements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and every field is set again below.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(
					ResourceLookup.getLayoutId("wy_list_item_achievement"), parent, false);
			AchievementInfo achievement = (AchievementInfo) getItem(position);
			((TextView) row.findViewById(ResourceLookup.getViewId("wy_tv_name"))).setText(achievement.getName());
			((ImageView) row.findViewById(ResourceLookup.getViewId("wy_iv_icon"))).setImageBitmap(
					WiYunHelper.loadImageByType(achievementIcons, false, "ach_", achievement.getId(),
							achievement.getIconUrl()));
			return row;
		}
	}
}
