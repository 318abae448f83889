/*
 * Base for the SDK's ad views. It holds the ad identifier, the manager, the status listener and
 * the pending AdContent, and tracks whether the view counts as shown. Subclasses build their
 * children in initView, which every constructor calls, and present the pending content in showAd.
 * The shown flag is rewritten by attach, detach, window visibility changes and setVisibility.
 * Subclasses read it through isViewShow when deciding whether to accept an ad.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.base.log.SdkLog;

/**
 * The base class of all ad views.
 */
public abstract class FtadView extends RelativeLayout implements FtadNeeder {
	private final static String TAG = FtadView.class.getSimpleName();
	
	private String adIdentify;
	private FtadManager adManager;
	protected FtadStatusListener adStatusListener;
	/**
	 * Holds the value from whichever of the four hooks ran last, not their combined state: a view
	 * made GONE and then attached reads as shown.
	 */
	private boolean viewShow = true;
	
	/** the content received from ad server */
	protected AdContent adContent;
	
	/** 接收服务器反馈的时候，会通过handler来处理 */
	public final Handler receiveHandler = new ViewMessageHandler(this);
	
	public FtadView(Context context) {
		super(context);
		// initView runs inside this constructor, before the subclass's own field initializers. A
		// subclass field with an initializer is therefore assigned again after initView returns,
		// and initView must not rely on it.
		initView(context, null);
	}
	public FtadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	public FtadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	protected abstract void initView(Context context, AttributeSet attrs);
	protected abstract void showAd();

	@Override
	public String getAdIdentify() {
		return adIdentify;
	}
	@Override
	public FtadManager getAdManager() {
		return adManager;
	}
	public boolean isViewShow() {
		return viewShow;
	}
	@Override
	protected void onAttachedToWindow() {
		SdkLog.info(TAG, "onAttachedToWindow");
		super.onAttachedToWindow();
		setViewShow(true);
	}
	@Override
	protected void onDetachedFromWindow() {
		SdkLog.info(TAG, "onDetachedFromWindow");
		super.onDetachedFromWindow();
		setViewShow(false);
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		SdkLog.info(TAG, "onWindowVisibilityChanged:" + visibility);
		super.onWindowVisibilityChanged(visibility);
		if(visibility == VISIBLE){
			setViewShow(true);
		}else{
			setViewShow(false);
		}
	}

	/**
	 * Reports a failed fetch to the status listener, if one is set, with this view's identifier.
	 */
	@Override
	public void receiveAdContentFailed(FtadReceiveState state) {
		if(adStatusListener != null){
			adStatusListener.onReceiveAdFailad(adIdentify, state);
		}
	}
	@Override
	public void setAdIdentify(String adIdentify) {
		this.adIdentify = adIdentify;
	}
	@Override
	public void setAdManager(FtadManager adManager) {
		this.adManager = adManager;
	}
	public void setAdStatusListener(FtadStatusListener adStatusListener) {
		this.adStatusListener = adStatusListener;
	}


	public void setViewShow(boolean viewShow) {
		this.viewShow = viewShow;
	}
	
	/*
	 * Override method
	 */
	
	@Override
	public void setVisibility(int visibility) {	// 扩展原有可见性的方法
		super.setVisibility(visibility);
		if(visibility == VISIBLE){
			setViewShow(true);
		}else{
			setViewShow(false);
		}
	}
	
}
