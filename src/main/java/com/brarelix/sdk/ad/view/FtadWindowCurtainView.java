/*
 * Side-drawer ad view for type 7 content: a handle image at a screen edge that, when dragged,
 * slides open a web page with the ad URL. initView builds the hidden web view and the handle, and
 * hooks the handle to WindowCurtainTouchListener. addToFrame places the view in a FrameLayout at
 * half the screen height. showAd keeps the URL and makes the view visible. On release, onTouchEnd
 * picks open or close from the drag direction, and slide starts an opening or closing thread from
 * the current width.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.base.bitmap.BitmapLoader;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.AdWebView;

public final class FtadWindowCurtainView extends FtadView {
	private static final String TAG = FtadWindowCurtainView.class.getSimpleName();
	
	private static final String[] supportedTypes = { "7" };
	
	/**
	 * Width of the handle, set in addToFrame from the handle's layout params.
	 */
	int minWidth;
	int screenWidth;
	/**
	 * Latest X and down X of the drag, which onTouchEnd compares.
	 */
	float touchX;
	float touchDownX;
	int position;
	AdWebView contentView;
	ImageView handleView;
	Bitmap showBitmap;
	Bitmap closeBitmap;
	/**
	 * As a subclass field initializer, this is assigned only after initView has returned.
	 */
	Handler handler = new CurtainMessageHandler(this);
	private String contentUrl;
	public static final int Position_left = 0;
	public static final int Position_right = 1;
	
	public FtadWindowCurtainView(Context context) {
		super(context);
	}
	public FtadWindowCurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FtadWindowCurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/** 根据滑动方向展开或收起 */
	static void onTouchEnd(FtadWindowCurtainView view) {
		// A left curtain dragged right opens and dragged left closes, and a right curtain does the
		// reverse. Equal X values, as in a tap without movement, do nothing, and so does any
		// position other than left or right.
		if (view.touchX > view.touchDownX) {
			if (view.position == Position_left) {
				view.slide(true);
			} else if (view.position == Position_right) {
				view.slide(false);
			}
		} else if (view.touchX < view.touchDownX) {
			if (view.position == Position_left) {
				view.slide(false);
			} else if (view.position == Position_right) {
				view.slide(true);
			}
		}
	}
	
	final void slide(boolean open) {
		if (open) {
			// Opening reloads contentUrl and animates from the current width on a new thread.
			// Closing runs only while the web view is visible. Both paths need layout params, so
			// the view must already be in a FrameLayout.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			if (params != null) {
				int startWidth = params.width;
				contentView.loadUrl(contentUrl);
				new WindowCurtainOpenThread(this, startWidth).start();
			}
		} else {
			if (contentView.getVisibility() == VISIBLE) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
				if (params != null) {
					int startWidth = params.width;
					contentView.loadUrl(contentUrl);
					new WindowCurtainCloseThread(this, startWidth).start();
				}
			}
		}
	}
	
	/*
	 * 实现抽象方法
	 */

	@SuppressWarnings("deprecation")
	@Override
	protected final void initView(Context context, AttributeSet attrs) {
		screenWidth = FtDevice.getScreenWidth(context);
		
		// Starting GONE also marks the view as not shown through FtadView.setVisibility, until it
		// is attached or showAd makes it visible.
		this.setVisibility(GONE);
		this.setPadding(0, 0, 0, 0);

		contentView = new AdWebView(getContext());
		contentView.setVisibility(GONE);
		this.addView(contentView, FtViewHelper.fflayout);

		showBitmap = BitmapLoader.loadFromAssets(null, getContext(), "ftad", "ftad_window_show.png");
		closeBitmap = BitmapLoader.loadFromAssets(null, getContext(), "ftad", "ftad_window_close.png");

		handleView = new ImageView(getContext());
		handleView.setPadding(0, 0, 0, 0);
		// The handle is sized to the pixel size of the open image, so that image must be loaded
		// before this point.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(showBitmap.getWidth(), showBitmap.getHeight());
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(handleView, lp);

		handleView.setOnTouchListener(new WindowCurtainTouchListener(this));
	}

	@SuppressWarnings("deprecation")
	public final void addToFrame(FrameLayout parent) {
		if (parent != null) {
			if (position == Position_left || position == Position_right) {
				position = Position_right;
				// The view is as wide as the open image and half the screen height tall; a 1920 px
				// screen gives 960 px.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(showBitmap.getWidth(), FtDevice.getScreenHeight(getContext()) >> 1);
				lp.setMargins(0, 0, 0, 0);
				if (position == Position_left) {
					lp.gravity = Gravity.LEFT;
					handleView.setImageBitmap(showBitmap);
				} else if (position == Position_right) {
					lp.gravity = Gravity.RIGHT;
					handleView.setImageBitmap(showBitmap);
				}

				// This is the handle width that initView took from showBitmap.
				minWidth = handleView.getLayoutParams().width;

				SdkLog.info(TAG, "minWidth:" + String.valueOf(minWidth));
				parent.addView(this, lp);
			}
		}
	}

	@Override
	protected final void showAd() {
		SdkLog.info(TAG, "receiveAdContent");
		// Only a URL that passes StringUtils.isValidUrl makes the view visible; the content is cleared
		// either way.
		if (adContent != null && StringUtils.isValidUrl(adContent.getUrl())) {
			this.contentUrl = adContent.getUrl();
			
			// 通知广告展示
			if(adStatusListener != null) {
				adStatusListener.onShowAdSuccess(this.getAdIdentify());
			}
			
			setVisibility(VISIBLE);
		}
		adContent = null;
	}
	
	@Override
	public final boolean canReceiveAd() {
		// Requires the web view to exist, the view to count as shown and the content page to be
		// closed.
		return contentView != null ? isViewShow() && contentView.getVisibility() != VISIBLE : false;
	}

	@Override
	public final String[] getCanReceiveAdType() {
		return supportedTypes;
	}
	
	@Override
	public final void receiveAdContent(final Object other) {
		if(other instanceof AdContent){
			AdContent content = (AdContent)other;
			
			// 只保留当前这一个广告内容
			if(adContent == null){
				// 内容页展开时不接收新的广告
				if(AdContent.isValid(content) && contentView.getVisibility() != VISIBLE){
					adContent = content;
					
					receiveHandler.sendEmptyMessage(10);
					
					// 通知广告拉取成功
					if(this.adStatusListener != null) {
						adStatusListener.onReceiveAdSuccess(this.getAdIdentify());
					}
				}else{
					// 通知广告拉取失败
					if(this.adStatusListener != null) {
						adStatusListener.onReceiveAdFailad(this.getAdIdentify(), FtadReceiveState.ad_content_error);
					}
				}
			}
		}
	}

}
