/*
 * Builds and shows one ad's content in a horizontal strip, and turns a tap on it into an optional
 * animation followed by a click dispatch. bindContent picks a layout by content type: one scaled
 * background image for types 3 and 8.3, or an icon, a two-line message and a button label for
 * types 2 and 8.2. It then sizes the strip to the screen's shorter side by the icon size. A tap
 * goes through ContentClickListener to handleClick, which either starts a click animation and
 * waits for onAnimationEnd or dispatches at once. Jump-view events are relayed to the listener
 * given by setJumpListener.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.color.CloseButtonFactory;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadClickAnimType;
import com.brarelix.sdk.ad.jump.ClickDispatcher;
import com.brarelix.sdk.base.anim.FtAnim;
import com.brarelix.sdk.base.app.AppInfo;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.base.web.JumpViewListener;

import java.util.Random;

/**
 * the layout that combine all contents to show.
 */
public final class AdContentLayout extends LinearLayout implements Animation.AnimationListener, JumpViewListener {
	private final static String TAG = AdContentLayout.class.getSimpleName();
	
	/** the click animation */
	Animation animation;
	
	/** The adview that the layout hosted on */
	FtadView adView;
	
	/** the view to apply click-animation on */
	View contentView;
	
	/** will call back these methods */
	private JumpViewListener jumpListener;
	
	/** the content to show on the layout */
	AdContent adContent;
	
	public AdContentLayout(Context context) {
		super(context);
		
	}
	
	/** 点击时播放动画，没有动画则直接分发点击 */
	static void handleClick(AdContentLayout layout) {
		// The animation comes from AdConfig.clickAnimType. anim_none and any unmatched type leave
		// it null, and anim_random picks scale or shake by a coin flip.
		// Math.abs(Integer.MIN_VALUE) stays negative, but its remainder by 2 is 0, so that draw
		// falls to shake like every other even number.
		Animation clickAnim = null;
		if (AdConfig.clickAnimType != FtadClickAnimType.anim_none) {
			if (AdConfig.clickAnimType == FtadClickAnimType.anim_random) {
				Random r = new Random();
				int num = Math.abs(r.nextInt())%2;
				if (num == 1) {
					clickAnim = FtAnim.getScaleAnim();
				} else {
					clickAnim = FtAnim.getShakeAnim();
				}
			} else if (AdConfig.clickAnimType == FtadClickAnimType.anim_scale) {
				clickAnim = FtAnim.getScaleAnim();
			} else if (AdConfig.clickAnimType == FtadClickAnimType.anim_shake) {
				clickAnim = FtAnim.getShakeAnim();
			}
		}
		
		// The chosen animation is stored so that onAnimationEnd can ignore the end of an animation
		// a later click has replaced. The layout is its own listener, so the click goes out only
		// when the animation finishes. The animation plays on contentView when bindContent set
		// one, otherwise on the whole layout.
		layout.animation = clickAnim;
		if(layout.animation != null) {
			layout.animation.setAnimationListener(layout);
			if(layout.contentView != null){
				layout.contentView.startAnimation(layout.animation);
			}else{
				layout.startAnimation(layout.animation);
			}
		} else {
			// With no animation the click is dispatched at once; adView is null here unless
			// setAdView ran earlier.
			ClickDispatcher.dispatchClick(layout.adView, layout.adContent, layout);
		}
	}
	
	public final void setAdView(FtadView adView) {
		this.adView = adView;
	}
	
	public final void setJumpListener(JumpViewListener jumpListener) {
		this.jumpListener = jumpListener;
	}
	
	/** refresh its content */
	final void bindContent(AdContent adContent, boolean clickable) {
		// Null content returns before removeAllViews, so whatever was bound before stays on
		// screen; any other content drops every child and rebuilds.
		if (adContent == null) {
			return ;
		}
		this.removeAllViews();
		
		// 测试时间
		long startTime = System.currentTimeMillis();
		
		this.adContent = adContent;
		
		// The listener is only ever added, so a layout once bound as clickable keeps reacting to
		// taps after a later bind with clickable false.
		if (clickable) {
			this.setOnClickListener(new ContentClickListener(this));
		}
		
		String type = adContent.getContentType();
		if(type == null){
			SdkLog.error(TAG, "content type is null");
		}else if(type.equals("3") || type.equals("8.3")){	// 原生
			if(this.adContent != null) {
				// 缩放背景图
				Bitmap backgroundBitmap = adContent.getBackgroundImage();
				// The background is stretched to the screen's shorter side by the icon size, the
				// same size the strip gets at the end. Without a background image nothing is
				// added, and contentView keeps its earlier value.
				if (backgroundBitmap != null) backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, AppInfo.getScreenMin(getContext()), AppInfo.getIconSize(getContext()), false);
				
				if(backgroundBitmap != null) {
					ImageView imageView = new ImageView(getContext());
					imageView.setImageBitmap(backgroundBitmap);
					this.addView(imageView);
					
					contentView = imageView;
				}
			}
		}else if(type.equals("2") || type.equals("8.2")){	// 半原生
			if(this.adContent != null) {
				String message = this.adContent.getMessage();
				String buttonText = this.adContent.getButtonText();
				String textColor = this.adContent.getTextColor();
				
				Bitmap iconBitmap = null;
				if (this.adContent.getImage() != null) {
					// The icon is scaled square to 90 percent of the icon size, truncated: an icon
					// size of 75 gives 67.5, so the icon is 67 by 67 pixels.
					iconBitmap = Bitmap.createScaledBitmap(this.adContent.getImage(), (int)(AppInfo.getIconSize(getContext())*0.9), (int)(AppInfo.getIconSize(getContext())*0.9), false);
				}
				Bitmap backgroundBitmap = null;
				if (this.adContent.getBackgroundImage() != null) {
					backgroundBitmap = Bitmap.createScaledBitmap(this.adContent.getBackgroundImage(), AppInfo.getScreenMin(getContext()), AppInfo.getIconSize(getContext()), false);
				}
				
				ImageView imgLeft = new ImageView(getContext());
				
				int margins = StringUtils.dipToPx(2);
				
				TextView messageView = new TextView(getContext());
				TextView buttonTextView = new TextView(getContext());
				
				// 设置文本的大小和内容
				int padding = StringUtils.dipToPx(5);
				messageView.setPadding(0, padding, 0, padding);
				messageView.setGravity(Gravity.LEFT);// 文字居左对齐
				messageView.setLines(2);				// 2行
				messageView.setTextSize(14);			// 文字是14
				buttonTextView.setTextSize(10);		// 文字是10
				buttonTextView.setPadding(0, padding, 0, padding);
				buttonTextView.setGravity(Gravity.BOTTOM);// 文字底部对齐
				
				if(iconBitmap != null) imgLeft.setImageBitmap(iconBitmap);
				messageView.setText(message);
				// A missing or empty button text is replaced with a fixed label, so the right-hand
				// slot always shows text.
				if (StringUtils.isNotEmpty(buttonText)) {
					buttonTextView.setText(buttonText);
				} else {
					buttonTextView.setText("Ads by SampleNet");
				}
				
				// 文字颜色
				if (StringUtils.isNotEmpty(textColor)) {
					// An unknown colour string keeps the default text colour.
					try {
						int colorValue = Color.parseColor(textColor);
						messageView.setTextColor(colorValue);
						buttonTextView.setTextColor(colorValue);
					} catch (IllegalArgumentException e) {
						SdkLog.warn(TAG, e);
					}
				}
				// 设置背景
				if(backgroundBitmap == null){
					int color = 0x8800FFFF;
					// 获取渐变色
					int[] colors = CloseButtonFactory.getGradientColors(color);
					setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
				}else{
					
					setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
				}

				// 设置布局属性
				LayoutParams sideParams = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
				LayoutParams messageParams = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
				sideParams.setMargins(margins, 0, margins, 0);

				// 添加布局
				this.addView(imgLeft, sideParams);
				this.addView(messageView, messageParams);
				this.addView(buttonTextView, sideParams);

				// The click animation targets the icon when there is one, otherwise the whole
				// strip.
				if(iconBitmap != null){
					contentView = imgLeft;
				}else{
					contentView = this;
				}
			}
		}else{
			SdkLog.error(TAG, "not supply content type");
		}
		
		// 获取时间
		long endTime = System.currentTimeMillis();
		// The strip's size is set for every type, including null and unsupported types that added
		// no views.
		setLayoutParams(new ViewGroup.LayoutParams(AppInfo.getScreenMin(getContext()), AppInfo.getIconSize(getContext())));
		SdkLog.info(TAG, "AD init cost time:" + (endTime-startTime));
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Only the end of the animation stored by the latest click, with content bound, leads to a
		// dispatch. Dispatching here rather than in handleClick lets the animation finish first.
		if(animation == this.animation && adContent != null){
			SdkLog.info(TAG, "onAnimationEnd");
			ClickDispatcher.dispatchClick(adView, adContent, this);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

	@Override
	public final void onJumpViewDismiss(JumpView jumpView) {
		// Each jump-view callback is passed to jumpListener when one was set, and dropped
		// otherwise.
		if(jumpListener != null){
			jumpListener.onJumpViewDismiss(jumpView);
		}
	}

	@Override
	public final void onJumpViewLoadFinished(JumpView jumpView) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadFinished(jumpView);
		}
	}

	@Override
	public final void onJumpViewLoadProgressChanged(JumpView jumpView, int percent) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadProgressChanged(jumpView, percent);
		}
	}

	@Override
	public final void onJumpViewLoadStarted(JumpView jumpView) {
		if(jumpListener != null){
			jumpListener.onJumpViewLoadStarted(jumpView);
		}
	}

	@Override
	public final void onJumpViewShow(JumpView jumpView) {
		if(jumpListener != null){
			jumpListener.onJumpViewShow(jumpView);
		}
	}
	
}
