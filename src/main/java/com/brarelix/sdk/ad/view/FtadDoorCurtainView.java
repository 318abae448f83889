/*
 * Sliding-curtain ad made of a bundled image plus an embedded FtadBannerView, placed in a
 * FrameLayout at the top or bottom of the screen. initView loads both curtain bitmaps and builds
 * the hidden web view, banner and container. addToFrame must follow it, because it picks the
 * bitmap, orders the container and supplies the FrameLayout params that showAd and slideCurtain
 * cast to. Content of type 6.2 or 6.3 is rewritten to 2 or 3 and passed to the banner. Touches
 * recorded by CurtainTouchListener end in onTouchEnd, which opens or closes the curtain through
 * DoorCurtainOpenThread or DoorCurtainCloseThread. Opening loads the stored jump URL into
 * jumpWebView.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.bitmap.BitmapLoader;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.AdWebView;

/**
 * 开门帘广告，使用底图+动态内容的方式实现。 使用方法： 1.调用 addToFrame(FrameLayout frame, int position) 方法。 2.调用
 * setAdManager 方法。
 * 
 */
public final class FtadDoorCurtainView extends FtadView {

	private static final String LOG_TAG = FtadDoorCurtainView.class.getSimpleName();
	
	private static final String[] CAN_RECEIVE_AD_TYPES = new String[] {
		"6.3", "6.2" };

	public static final int Position_top = 0;		// 从上往下的开门帘
	public static final int Position_bottom = 1;	// 从下往上的开门帘

	FtadBannerView bannerView;

	private Bitmap topBitmap;
	private Bitmap bottomBitmap;
	Bitmap currentBitmap;
	Bitmap otherBitmap;
	
	/**
	 * Starts as the image height in addToFrame and becomes banner height plus image height in
	 * showAd.
	 */
	int curtainHeight;
	int screenHeight;
	
	// 触摸起止位置，用于判断拉动方向
	float touchDownY;
	float touchY;
	
	private String url;

	private LinearLayout container;
	ImageView imageView;
	
	Handler handler = new CurtainHandler(this);

	// 弹出网页
	AdWebView jumpWebView;

	int position;

	public FtadDoorCurtainView(Context context) {

		super(context);
	}

	public FtadDoorCurtainView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public FtadDoorCurtainView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	/**
	 * 根据拉动方向打开或关闭开门帘
	 */
	static void onTouchEnd(FtadDoorCurtainView view) {

		if (view.touchY > view.touchDownY) {

			if (view.position == Position_top) {

				view.slideCurtain(true);
			} else if (view.position == Position_bottom) {

				view.slideCurtain(false);
			}
		} else if (view.touchY < view.touchDownY) {

			if (view.position == Position_top) {

				view.slideCurtain(false);
			} else if (view.position == Position_bottom) {

				view.slideCurtain(true);
			}
		}
	}

	/**
	 * 添加到某个FrameLayout中
	 * 
	 * @param frame
	 * @param position
	 */
	public final void addToFrame(FrameLayout frame, int position) {

		if (frame == null) {

			return;
		}

		if (position != Position_top && position != Position_bottom) {

			return;
		}

		this.position = position;

		if (this.position == Position_top) {
			currentBitmap = bottomBitmap;
			otherBitmap = topBitmap;
		} else if (this.position == Position_bottom) {
			currentBitmap = topBitmap;
			otherBitmap = bottomBitmap;
		}

		// The view's height starts at the bitmap height only; showAd later adds room for the
		// banner.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FtDevice.getScreenWidth(getContext()), currentBitmap.getHeight());

		lp.setMargins(0, 0, 0, 0);
		// Bottom curtain: container sits at the top, with the image above the banner. Top curtain:
		// container sits at the bottom, with the banner above the image.
		if (this.position == Position_bottom) {
			lp.gravity = Gravity.BOTTOM;
			
			container.removeAllViews();
			imageView.setImageBitmap(currentBitmap);
			
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
			containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			this.addView(container, containerParams);
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(AppInfo.getScreenMin(getContext()), currentBitmap.getHeight());
			itemParams.setMargins(0, 0, 0, 0);
			itemParams.gravity = Gravity.TOP;
			container.addView(imageView, itemParams);
			
			itemParams = new LinearLayout.LayoutParams(AppInfo.getScreenMin(getContext()), AppInfo.getIconSize(getContext()));
			itemParams.setMargins(0, 0, 0, 0);
			itemParams.gravity = Gravity.BOTTOM;
			container.addView(bannerView, itemParams);
		} else if (this.position == Position_top) {
			lp.gravity = Gravity.TOP;
			
			container.removeAllViews();
			imageView.setImageBitmap(currentBitmap);
			
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
			containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.addView(container, containerParams);
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(AppInfo.getScreenMin(getContext()), AppInfo.getIconSize(getContext()));
			itemParams.setMargins(0, 0, 0, 0);
			itemParams.gravity = Gravity.TOP;
			container.addView(bannerView, itemParams);
			
			itemParams = new LinearLayout.LayoutParams(AppInfo.getScreenMin(getContext()), currentBitmap.getHeight());
			itemParams.setMargins(0, 0, 0, 0);
			itemParams.gravity = Gravity.BOTTOM;
			container.addView(imageView, itemParams);
		}
		
		// Read after the image has been added with its params, so this equals the bitmap height.
		curtainHeight = imageView.getLayoutParams().height;

		frame.addView(this, lp);
	}

	@Override
	protected final void initView(Context context, AttributeSet attrs) {

		screenHeight = FtDevice.getScreenHeight(context);
		
		// Stays hidden until showAd has accepted content with a jump URL.
		this.setVisibility(View.GONE);
		
		this.setPadding(0, 0, 0, 0);
		topBitmap = BitmapLoader.loadFromAssets(null, getContext(), "ftad", "ftad_door_up.png");
		bottomBitmap = BitmapLoader.loadFromAssets(null, getContext(), "ftad", "ftad_door_down.png");

		jumpWebView = new AdWebView(getContext());
		jumpWebView.setVisibility(View.GONE);
		this.addView(jumpWebView, FtViewHelper.fflayout);

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		
		// 广告条
		bannerView = new FtadBannerView(getContext());
		bannerView.setPadding(0, 0, 0, 0);
		// Not clickable, so the banner binds its content as non-clickable and touches are handled
		// by the curtain's container instead.
		bannerView.setClickable(false);
		bannerView.onDoorCurtainAttached(this);
		
		imageView = new ImageView(getContext());
		imageView.setPadding(0, 0, 0, 0);
		
		container.setOnTouchListener(new CurtainTouchListener(this));
	}

	/**
	 * Both directions require FrameLayout params, which only addToFrame sets. Closing is skipped
	 * unless the web view is visible, because that is what marks the curtain as open.
	 */
	final void slideCurtain(boolean open) {

		if (open) {

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();

			if (lp != null) {

				int beginHeight = lp.height;

				jumpWebView.loadUrl(url);
				
				new DoorCurtainOpenThread(this, beginHeight).start();
			}
		} else {

			if (jumpWebView.getVisibility() == View.VISIBLE) {

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
				if (lp != null) {

					int beginHeight = lp.height;

					jumpWebView.loadUrl(url);
					
					new DoorCurtainCloseThread(this, beginHeight).start();
				}
			}
		}
	}

	/**
	 * 接收广告内容
	 */
	@Override
	public final void receiveAdContent(Object adContent) {
		
		if (adContent instanceof AdContent) {
			
			AdContent content = (AdContent) adContent;
			
			if (this.adContent == null) {

				// Content is rejected and reported as a content error while the curtain is open,
				// meaning the web view is visible. Nothing happens while earlier content is still
				// pending.
				if (AdContent.isValid(content) && (jumpWebView.getVisibility() != View.VISIBLE)) {
					
					this.adContent = content;

					receiveHandler.sendEmptyMessage(10);
					
					if (adStatusListener != null) {
						
						adStatusListener.onReceiveAdSuccess(getAdIdentify());
					}
				} else {
					if (adStatusListener != null) {
						
						adStatusListener.onReceiveAdFailad(getAdIdentify(), FtadReceiveState.ad_content_error);
					}
				}
			}
		}
	}
	
	@Override
	protected final void showAd() {
		
		SdkLog.info(LOG_TAG, "receiveAdContent");
		
		// Content without a jump URL is never shown, yet it is still cleared below. Any other type
		// that has a URL only makes the view visible without reaching the banner.
		if (bannerView != null && adContent != null && StringUtils.isNotEmpty(adContent.getJumpUrl())) {

			url = adContent.getJumpUrl();
			
			if (adContent.getAdType().equals("6.3")) {

				adContent.setAdType("3");
				
				bannerView.receiveAdContent(adContent);
				
				if (adStatusListener != null) {
					
					adStatusListener.onShowAdSuccess(getAdIdentify());
				}
				
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
				// Example: an icon size of 96 and an image height of 200 give a height of 296.
				lp.height = AppInfo.getIconSize(getContext()) + imageView.getLayoutParams().height;
				this.setLayoutParams(lp);
				
				curtainHeight = AppInfo.getIconSize(getContext()) + imageView.getLayoutParams().height;
			} else if (adContent.getAdType().equals("6.2")) {

				adContent.setAdType("2");
				
				bannerView.receiveAdContent(adContent);
				
				if (adStatusListener != null) {
					
					adStatusListener.onShowAdSuccess(getAdIdentify());
				}
				
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
				lp.height = AppInfo.getIconSize(getContext()) + imageView.getLayoutParams().height;
				this.setLayoutParams(lp);
				
				curtainHeight = AppInfo.getIconSize(getContext()) + imageView.getLayoutParams().height;
			}
			
			this.setVisibility(View.VISIBLE);
		}
		
		adContent = null;
	}
	
	@Override
	public final String[] getCanReceiveAdType() {
		
		return CAN_RECEIVE_AD_TYPES;
	}

	@Override
	public final boolean canReceiveAd() {
		
		// Before initView has created the web view, no content is accepted.
		if (jumpWebView == null) {
			
			return false;
		} else {
			
			return this.isViewShow() && (jumpWebView.getVisibility() != View.VISIBLE);
		}
	}

	/**
	 * Close-button settings are kept by the embedded banner; before it exists the getter returns
	 * false and the setter does nothing.
	 */
	public final boolean getShowCloseButton() {
		
		return bannerView == null ? false : bannerView.getShowCloseButton();
	}

	public final void setShowCloseButton(boolean showCloseButton) {
		
		if (bannerView != null) {
			
			bannerView.setShowCloseButton(showCloseButton);
		}
	}
}
