/*
 * Banner ad view that accepts content of types 2, 3, 8, 8.2 and 8.3 and shows it with animated
 * swaps between two AdContentLayout instances. receiveAdContent maps 8.2 and 8.3 to the banner
 * types 2 and 3, stores the jump URL in adUrl and posts message 1 on messageHandler. receiveAd
 * then stores adContent and posts message 10 on the inherited receiveHandler. showAd binds that
 * content to whichever layout is free, animates the change, and clears adContent so the next ad
 * can be accepted. While an AdDialog jump view is showing, jumpViewShowing blocks new content.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.color.AnimationFactory;
import com.brarelix.sdk.ad.color.CloseButtonFactory;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.jump.AdDialog;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.base.web.JumpViewListener;

import java.util.Random;

/**
 * 广告条
 */
public final class FtadBannerView extends FtadView implements JumpViewListener {
	
	private static final String LOG_TAG = FtadBannerView.class.getSimpleName();
	
	/**
	 * Returned by getCanReceiveAdType; it lists the types receiveAdContent handles, including the
	 * two it rewrites.
	 */
	private static final String[] CAN_RECEIVE_AD_TYPES = new String[] {
		"2", "3", "8", "8.2", "8.3" };

	private AdContentLayout currentAdView;		// 当前显示广告的视图
	private AdContentLayout standbyAdView;		// 备用的广告的视图
	
	private boolean showCloseButton;	// 是否显示关闭按钮
	private ImageView closeButton;	// 关闭按钮

	/**
	 * Set only by AdDialog jump views, in onJumpViewShow and onJumpViewDismiss; other JumpView
	 * types still notify the listener but leave this flag alone.
	 */
	private boolean jumpViewShowing = false;

	public FtadBannerView(Context context) {

		super(context);
	}

	public FtadBannerView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public FtadBannerView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	/**
	 * 处理广告定义内容
	 * 
	 * @param content
	 */
	private void receiveAd(AdContent content) {

		if (adContent == null) {

			if (AdContent.isValid(content)) {
				
				adContent = content;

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

	private void updateCloseButtonVisibility() {

		if (closeButton != null) {

			if (showCloseButton) {

				closeButton.setVisibility(View.VISIBLE);
			} else {

				closeButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the manager before clearing it so this view can unregister itself; the listener is
	 * told before the view leaves its parent.
	 */
	protected final void closeView() {
		
		this.removeAllViews();
		
		if (getAdManager() != null) {
			
			getAdManager().removeFtadNeeder(this);
		}
		
		setAdManager(null);
		
		if (adStatusListener != null) {
			
			adStatusListener.onAdClosed(getAdIdentify());
		}
		
		ViewParent parent = this.getParent();
		
		if (parent != null && parent instanceof ViewGroup) {
			
			((ViewGroup) parent).removeView(FtadBannerView.this);
		}
	}

	@Override
	protected final void initView(Context context, AttributeSet attrs) {

		SdkLog.verbose(LOG_TAG, "ADView init start");

		// 设置广告条容器的触摸反应
		this.setClickable(true);
		
		currentAdView = new AdContentLayout(context);
		currentAdView.setJumpListener(this);
		currentAdView.setAdView(this);
		
		standbyAdView = new AdContentLayout(context);
		standbyAdView.setJumpListener(this);
		standbyAdView.setAdView(this);

		if (attrs != null) {

			try {
				// Custom attributes are read from the app's own resource namespace; any exception
				// keeps the defaults of a transparent background and no close button.
				String namespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
				int backgroundColor = attrs.getAttributeUnsignedIntValue(namespace, "backgroundColor",
						Color.TRANSPARENT);
				this.setBackgroundColor(backgroundColor);
				
				showCloseButton = attrs.getAttributeBooleanValue(namespace, "showCloseButton", false);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		closeButton = CloseButtonFactory.createCloseButton(context);

		// The close button is added first and starts hidden; ad layouts are later inserted at
		// lower indexes so it stays on top of them.
		if (closeButton != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeButton.setOnClickListener(new BannerClickListener(this));
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setVisibility(View.GONE);

			this.addView(closeButton, lp);
		}

		this.setLayoutParams(FtViewHelper.wwlayout);

		SdkLog.verbose(LOG_TAG, "ADView init end");
	}

	final void onDoorCurtainAttached(FtadDoorCurtainView view) {

	}
	
	/**
	 * Three cases. On the first call only currentAdView is attached. On the second, standbyAdView
	 * is added and currentAdView is hidden. From then on the hidden currentAdView gets the new
	 * content, both are re-added, and the names swap. After every call from the second one,
	 * standbyAdView is the shown layout and currentAdView the hidden one.
	 */
	@Override
	protected final void showAd() {
		
		SdkLog.info(LOG_TAG, "receiveAdContent");
		
		if (currentAdView.getParent() == null) {
			
			currentAdView.bindContent(adContent, this.isClickable());
			
			this.addView(currentAdView, 0);
			
			updateCloseButtonVisibility();
			
			Animation showAnim = AnimationFactory.createShowAnimation(new Random().nextInt(60) + 1);

			if (showAnim != null) {
				
				currentAdView.startAnimation(showAnim);
			}
			
			if (adStatusListener != null) {
				
				adStatusListener.onShowAdSuccess(getAdIdentify());
			}
		} else if (standbyAdView.getParent() == null) {
			
			standbyAdView.bindContent(adContent, this.isClickable());
			
			this.addView(standbyAdView, 1);
			
			updateCloseButtonVisibility();

			// Show and hide use the same random frame, from 1 to 60, so the incoming and outgoing
			// animations match.
			int frame = new Random().nextInt(60) + 1;
			
			Animation showAnim = AnimationFactory.createShowAnimation(frame);

			if (showAnim != null) {
				
				standbyAdView.startAnimation(showAnim);
			}
			
			currentAdView.setVisibility(View.GONE);
			Animation hideAnim = AnimationFactory.createHideAnimation(frame);
			if (hideAnim != null) {
				
				currentAdView.startAnimation(hideAnim);
			}
			
			if (adStatusListener != null) {
				
				adStatusListener.onShowAdSuccess(getAdIdentify());
			}
		} else {
			
			currentAdView.bindContent(adContent, this.isClickable());
			
			this.removeView(currentAdView);
			this.removeView(standbyAdView);
			// Adding at index 0 twice leaves the newly bound layout at index 1, above the outgoing
			// one and below the close button.
			this.addView(currentAdView, 0);
			this.addView(standbyAdView, 0);
			
			currentAdView.setVisibility(View.VISIBLE);
			standbyAdView.setVisibility(View.VISIBLE);

			AdContentLayout temp = currentAdView;
			
			currentAdView = standbyAdView;
			standbyAdView = temp;
			
			updateCloseButtonVisibility();

			int frame = new Random().nextInt(60) + 1;
			
			Animation showAnim = AnimationFactory.createShowAnimation(frame);

			if (showAnim != null) {
				
				standbyAdView.startAnimation(showAnim);
			}
			
			currentAdView.setVisibility(View.GONE);
			Animation hideAnim = AnimationFactory.createHideAnimation(frame);
			if (hideAnim != null) {
				
				currentAdView.startAnimation(hideAnim);
			}
			
			if (adStatusListener != null) {
				
				adStatusListener.onShowAdSuccess(getAdIdentify());
			}
		}
		
		// Cleared on every path so receiveAd accepts the next content.
		adContent = null;
	}
	
	/**
	 * 接收广告内容
	 */
	@Override
	public final void receiveAdContent(Object adContent) {
		
		if (adContent instanceof AdContent) {
			
			AdContent content = (AdContent) adContent;
			
			// Null content or a showing dialog is passed to receiveAd as null, so it goes through
			// the same validity check and failure report.
			if (content != null && !jumpViewShowing) {
				
				if (content.getAdType().equals("8.2")) {
					
					// 转为广告条类型展示
					content.setAdType("2");
					adUrl = content.getJumpUrl();
					if (StringUtils.isNotEmpty(adUrl)) {
						messageHandler.sendEmptyMessage(1);
					}
					receiveAd(content);
				} else if (content.getAdType().equals("8.3")) {
					
					// 转为广告条类型展示
					content.setAdType("3");
					adUrl = content.getJumpUrl();
					if (StringUtils.isNotEmpty(adUrl)) {
						messageHandler.sendEmptyMessage(1);
					}
					receiveAd(content);
				} else {
					
					receiveAd(content);
				}
			} else {

				receiveAd(null);
			}
		}
	}
	
	@Override
	public final String[] getCanReceiveAdType() {
		
		return CAN_RECEIVE_AD_TYPES;
	}
	
	@Override
	public final boolean canReceiveAd() {
		
		// isViewShow comes from FtadView; content is refused while an AdDialog jump view is open.
		return this.isViewShow() && !jumpViewShowing;
	}

	public final boolean getShowCloseButton() {

		return showCloseButton;
	}

	public final void setShowCloseButton(boolean showCloseButton) {

		this.showCloseButton = showCloseButton;
	}

	public final int getAdBarWidth() {
		
		return AppInfo.getScreenMin(getContext());
	}
	
	public final int getAdBarHeight() {
		
		return AppInfo.getIconSize(getContext());
	}

	@Override
	public final void onJumpViewDismiss(JumpView jumpView) {

		if (jumpView instanceof AdDialog) {

			jumpViewShowing = false;
		}

		if (adStatusListener != null) {

			adStatusListener.onAdFullScreenClose(getAdIdentify());
		}
	}

	@Override
	public final void onJumpViewLoadFinished(JumpView jumpView) {

	}

	@Override
	public final void onJumpViewLoadProgressChanged(JumpView jumpView, int progress) {

	}

	@Override
	public final void onJumpViewLoadStarted(JumpView jumpView) {

	}

	@Override
	public final void onJumpViewShow(JumpView jumpView) {
		
		if (jumpView instanceof AdDialog) {
			
			jumpViewShowing = true;
		}
		
		if (adStatusListener != null) {
			
			adStatusListener.onAdFullScreenShow(getAdIdentify());
		}
	}
	
	private Handler messageHandler = new BannerHandler(this);
	
	/**
	 * Jump URL of the last 8.2 or 8.3 content, set just before message 1 is posted.
	 */
	String adUrl;

}
