/*
 * Full-screen app wall with a header (close button and title), a progress spinner, and a list
 * backed by WallListAdapter. Showing the view creates the UI handler and starts LoadListThread.
 * That thread stores parsed data through setWallData and then signals UiHandler, which starts
 * IconLoadThread. Fields such as wallData, uiHandler, adapter and progressBar are package-visible
 * so these helpers can reach them. Asset bitmaps are loaded through a soft cache, scaled for the
 * screen, and evicted again when the view is dismissed.
 */
package com.brarelix.sdk.wall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.base.bitmap.BitmapLoader;
import com.brarelix.sdk.base.bitmap.SoftBitmapCache;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.sys.FtPkgHelper;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.wall.ad.AdContent;
import com.brarelix.sdk.wall.ad.AdResponse;

import java.io.File;
import java.util.ArrayList;

public class WallListView extends JumpView {
	static final String TAG = WallListView.class.getSimpleName();

	static {
		String downloadDir = Environment
				.getExternalStorageDirectory()
				+ File.separator + "download" + File.separator;
	}

	// 数据
	AdResponse wallData;
	// 布局控件
	private FrameLayout headerLayout;
	private TextView titleView;
	private TextView closeButton;
	Bitmap arrowDownBitmap;
	Bitmap arrowOpenBitmap;
	private Bitmap closeBitmap;
	private Bitmap titleBgBitmap;
	private Bitmap lineBgBitmap;
	private ListView listView;

	/**
	 * Shown while loading; UiHandler hides it when either of its messages arrives.
	 */
	ProgressBar progressBar;

	Bitmap defaultIconBitmap;

	/**
	 * Set on the first show, before LoadListThread starts, and kept across later shows.
	 */
	Handler uiHandler;

	private int headerId;
	private int listId;

	WallListAdapter adapter;

	public WallListView(Context context) {
		super(context);
	}

	/**
	 * ItemClickListener expects the clicked view's tag to be its Integer position in the ad list.
	 */
	final View.OnClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * Scales both dimensions by screenHeight/960, never below 1 pixel, and stores the result in
	 * the cache under assetPath. For example, a 60x40 image on a 1280-high screen becomes 80x53.
	 * Returns null for a null source or an empty path.
	 */
	private static Bitmap scaleBitmap(Bitmap src, int screenHeight,
			int baseScreenHeight, String assetPath) {
		if (src != null && !StringUtils.isEmpty(assetPath)) {
			int width = src.getWidth();
			int height = src.getHeight();
			int temp = width * screenHeight / 960;
			width = temp <= 0 ? 1 : temp;
			temp = height * screenHeight / 960;
			height = temp <= 0 ? 1 : temp;

			Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, false);

			// Evicting first means the scaled copy replaces the unscaled one under the same key,
			// so later lookups by this path get the scaled bitmap.
			SoftBitmapCache.evictBitmap(assetPath);
			SoftBitmapCache.putBitmap(assetPath, bitmap);
			SdkLog.info("test", bitmap.getWidth() + " " + bitmap.getHeight());
			return bitmap;
		} else {
			return null;
		}

	}

	@Override
	public final void notifyShown() {
		super.notifyShown();
		// The handler is created only once, but every show starts a fresh list load.
		if (uiHandler == null) {
			uiHandler = new UiHandler(this);
		}

		new LoadListThread(this).start();
	}

	@Override
	protected final void initAttrs(Context context, AttributeSet attrs) {
		// Screen height drives the scaling of every asset; the header and line backgrounds are
		// then fitted to the screen width separately below.
		int screenHeight = FtDevice.getScreenHeight(context);

		arrowDownBitmap = SoftBitmapCache.loadAssetBitmap(getContext(), "ftwall",
				"wall_down.png");
		arrowOpenBitmap = SoftBitmapCache.loadAssetBitmap(getContext(), "ftwall",
				"wall_open.png");
		closeBitmap = SoftBitmapCache.loadAssetBitmap(getContext(), "ftwall",
				"wall_sq.png");
		titleBgBitmap = SoftBitmapCache.loadAssetBitmap(getContext(), "ftwall",
				"wall_title_bg.jpg");
		lineBgBitmap = SoftBitmapCache.loadAssetBitmap(getContext(), "ftwall",
				"wall_line_bg.jpg");
		defaultIconBitmap = SoftBitmapCache.loadAssetBitmap(getContext(), "ftwall",
				"wall_default_icon.png");
		if (screenHeight != 960) {
			// 基于960像素的屏幕进行缩放
			arrowDownBitmap = scaleBitmap(arrowDownBitmap, screenHeight, 960,
					"ftwall/wall_down.png");
			arrowOpenBitmap = scaleBitmap(arrowOpenBitmap, screenHeight, 960,
					"ftwall/wall_open.png");
			closeBitmap = scaleBitmap(closeBitmap, screenHeight, 960,
					"ftwall/wall_sq.png");
			titleBgBitmap = scaleBitmap(titleBgBitmap, screenHeight, 960,
					"ftwall/wall_title_bg.jpg");

			lineBgBitmap = scaleBitmap(lineBgBitmap, screenHeight, 960,
					"ftwall/wall_line_bg.jpg");

			defaultIconBitmap = scaleBitmap(defaultIconBitmap, screenHeight,
					960, "ftwall/wall_default_icon.png");
		}

		// Both backgrounds are stretched to full screen width after the height scaling, using the
		// same asset path as their cache key.
		if (titleBgBitmap != null) {
			titleBgBitmap = BitmapLoader.scaleAndCacheWidth(
					"ftwall/wall_title_bg.jpg",
					titleBgBitmap,
					FtDevice.getScreenWidth(context));
		}
		if (lineBgBitmap != null) {
			lineBgBitmap = BitmapLoader.scaleAndCacheWidth(
					"ftwall/wall_line_bg.jpg",
					lineBgBitmap,
					FtDevice.getScreenWidth(context));
		}

		this.setPadding(0, 5, 0, 0);
		this.setBackgroundColor(0xffe4f2fd);

		headerId = 100;
		listId = 104;

		// header view
		headerLayout = new FrameLayout(context);
		headerLayout.setId(headerId);
		if (titleBgBitmap != null)
			headerLayout.setBackgroundDrawable(new BitmapDrawable(
					this.getResources(), titleBgBitmap));

		int w = FtDevice.getScreenWidth(context);

		// This uses the same 640-width basis as AppItemView, so the close button text ends up the
		// same size as a row's side label.
		int titleTextSize = w * 18 / 640;
		int subTextSize = w * 14 / 640;

		closeButton = new TextView(context);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setText("");
		closeButton.setTextColor(Color.WHITE);
		closeButton.setTextSize(titleTextSize * 3 / 4 + subTextSize * 3 / 4);
		closeButton.setBackgroundDrawable(new BitmapDrawable(getResources(),
				closeBitmap));
		closeButton.setOnClickListener(new CloseClickListener(this));
		FrameLayout.LayoutParams lpCloseBtn = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lpCloseBtn.setMargins(5, 0, 5, 0);
		headerLayout.addView(closeButton, lpCloseBtn);

		titleView = new TextView(context);
		titleView.setText("");
		titleView.setTextColor(0xff466072);
		// Title size is 25/640 of the screen width, which gives 42 at a width of 1080.
		titleView.setTextSize(FtDevice.getScreenWidth(context) * 25 / 640);
		headerLayout.addView(
				titleView,
				new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		RelativeLayout.LayoutParams lpHeader = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpHeader.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(headerLayout, lpHeader);

		// loading view
		RelativeLayout.LayoutParams lpLoading = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The spinner is centred in the whole view and added after the header, so it sits over the
		// list area.
		lpLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar = new ProgressBar(context);
		addView(progressBar, lpLoading);

		// list view
		View line1 = new View(context);
		line1.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 1));
		line1.setBackgroundColor(0xffdcdae6);
		listView = new ListView(context);
		listView.setId(listId);
		// A 1-pixel footer in the divider colour draws a line under the last row.
		listView.addFooterView(line1);
		listView.setDivider(new ColorDrawable(0xffdcdae6));
		listView.setDividerHeight(1);
		listView.setVerticalFadingEdgeEnabled(false);

		adapter = new WallListAdapter(this);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpList.addRule(RelativeLayout.BELOW, headerId);
		addView(listView, lpList);
	}

	// ============================================================================================
	// 数据处理
	// ============================================================================================

	/**
	 * 标记已安装的应用，并把它们排到列表末尾；加载线程和界面线程都会调用，图标线程在同一把锁下复制列表
	 */
	private synchronized void moveInstalledToEnd() {
		// Does nothing for null or empty data. The first pass resets and then sets each ad's
		// installed flag. The second pass splits the ads into two lists and keeps their relative
		// order, so [A installed, B, C installed, D] becomes [B, D, A, C]. Null entries are left
		// out of the rebuilt list.
		if (wallData != null && wallData.getAds() != null
				&& wallData.getAds().size() > 0) {
			// 先设置所有的installed为false，已安装的设为true
			for (int i = 0; i < wallData.getAds().size(); i++) {
				AdContent ad = (AdContent) wallData.getAds().get(i);
				if (ad != null) {
					ad.setInstalled(false);
					if (ad.isClickable()) {
						boolean installed = FtPkgHelper.isAppInstalled(
								getContext(), ad.getClickParam1());
						if (installed) {
							ad.setInstalled(true);
						}
					}
				}
			}
			
			ArrayList<AdContent> otherAds = new ArrayList<AdContent>();
			ArrayList<AdContent> installedAds = new ArrayList<AdContent>();
			
			for (int i = 0; i < wallData.getAds().size(); i++) {
				AdContent ad = (AdContent) wallData.getAds().get(i);
				
				if (ad == null) {
					continue;
				}
				if (ad.isClickable()) {
					boolean installed = FtPkgHelper.isAppInstalled(getContext(), ad.getClickParam1());
						
					if (installed) {//已安装的放到下面去
						installedAds.add(ad);
					} else {
						otherAds.add(ad);
					}
				} else {
					otherAds.add(ad);
				}
			}
			// Clearing and refilling in place keeps the same list object, so anything holding
			// getAds() sees the new order.
			wallData.getAds().clear();
			wallData.getAds().addAll(otherAds);
			wallData.getAds().addAll(installedAds);
		}
	}

	/**
	 * 设置列表数据
	 * 
	 * @param wallData
	 */
	public final void setWallData(AdResponse wallData) {
		// May be called from the load thread with null, in which case moveInstalledToEnd does
		// nothing. The sort runs under this view's lock.
		this.wallData = wallData;

		// 已安装的应用排到末尾
		moveInstalledToEnd();
	}

	@Override
	protected final boolean shouldUseDecorView() {
		// Returns false here, while WebJumpView returns true.
		return false;
	}

	@Override
	public final void notifyDismissed() {
		super.notifyDismissed();

		// 删除静态图片缓存
		SoftBitmapCache.evictBitmap(StringUtils.concat("ftwall", "/", "wall_down.png"));
		SoftBitmapCache.evictBitmap(StringUtils.concat("ftwall", "/", "wall_open.png"));
		SoftBitmapCache.evictBitmap(StringUtils.concat("ftwall", "/", "wall_sq.png"));
		SoftBitmapCache.evictBitmap(StringUtils.concat("ftwall", "/", "wall_title_bg.jpg"));
		SoftBitmapCache.evictBitmap(StringUtils.concat("ftwall", "/", "wall_line_bg.jpg"));
		SoftBitmapCache.evictBitmap(StringUtils.concat("ftwall", "/", "wall_default_icon.png"));
	}
	
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		SdkLog.info(TAG, "onWindowVisibilityChanged:" + visibility);
		super.onWindowVisibilityChanged(visibility);
		// Sorting again each time the window becomes visible moves apps installed in the meantime
		// to the end. This runs on the UI thread and shares the lock with the loader and icon
		// threads.
		if (visibility == View.VISIBLE){
			moveInstalledToEnd();
		}
	}
}
