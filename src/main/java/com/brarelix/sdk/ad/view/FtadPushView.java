/*
 * Shows type 9 push ads as an alert dialog with a cancel button and a confirm button.
 * receiveAdContent keeps one valid content at a time and posts message 10 to receiveHandler.
 * showAd builds the dialog from that content, reports the show and then clears the slot for the
 * next ad. canReceiveAd holds new ads back while the dialog or jump flag is set, while the view is
 * not shown, and for five minutes after each show.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.base.web.JumpViewListener;

/**
 * An {@link FtadView} to receive push advertising content
 */
public final class FtadPushView extends FtadView implements JumpViewListener {
	private final static String TAG = FtadPushView.class.getSimpleName();
	
	private final static String[] supportedTypes = { "9" };
	
	/**
	 * Time of the last dialog in milliseconds; the initial 0 lets the first ad pass the
	 * five-minute check.
	 */
	private long lastShowTime = 0;
	/**
	 * Set when a dialog is shown; while it is true, canReceiveAd refuses new ads.
	 */
	boolean dialogShowing = false;
	/**
	 * True from onJumpViewShow until onJumpViewDismiss.
	 */
	private boolean jumping = false;
	
	public FtadPushView(Activity activity) {
		super(activity);
	}
	
	public final static void setNeedPush(boolean needPush) {
		
	}

	@Override
	protected final void initView(Context context, AttributeSet attrs) {
	}

	@Override
	protected final void showAd() {
		SdkLog.info(TAG, "receiveAdContent");
		// Content that is not type 9, or lacks a message or button text, is dropped without any
		// report, because adContent is cleared below either way.
		if (adContent != null && getContext() != null){
			if (adContent.getContentType() != null && adContent.getContentType().equals("9")) {
				String message = adContent.getMessage();
				String confirmButtonText = adContent.getButtonText();
				if (StringUtils.isNotEmpty(message) && StringUtils.isNotEmpty(confirmButtonText)) {
					// The content is kept in a local for the confirm listener because the field is
					// set to null at the end of this method.
					AdContent ad = adContent;
					AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
					dialog.setCancelable(true);
					dialog.setMessage(message);
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DismissDialogListener(this));
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, confirmButtonText, new ConfirmDialogListener(this, ad));
					// Backing out of the dialog goes to the same listener type as the cancel
					// button.
					dialog.setOnCancelListener(new DismissDialogListener(this));
					dialog.show();
					
					dialogShowing = true;
					
					// 通知广告展示
					if (adStatusListener != null) {
						adStatusListener.onShowAdSuccess(this.getAdIdentify());
					}
					
					lastShowTime = System.currentTimeMillis();
				}
			}
		}
		adContent = null;
	}
	
	/** 距上次展示超过5分钟，没有对话框和跳转页面在显示，且视图处于显示状态 */
	@Override
	public final boolean canReceiveAd() {
		// The gap is 1000 × 60 × 5 = 300000 ms, and the check is strict. A dialog shown at time t
		// keeps this false until t + 300001 ms, even when the other conditions hold.
		return System.currentTimeMillis() - lastShowTime > 1000 * 60 * 5 && !dialogShowing && !jumping && this.isViewShow();
	}

	@Override
	public final String[] getCanReceiveAdType() {
		return supportedTypes;
	}
	
	@Override
	public final void onJumpViewDismiss(JumpView jumpView) {
		// 通知广告关闭
		if (adStatusListener != null) {
			adStatusListener.onAdFullScreenClose(this.getAdIdentify());
		}
		jumping = false;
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
		// 通知广告展示
		if(this.adStatusListener != null) {
			adStatusListener.onAdFullScreenShow(this.getAdIdentify());
		}
		jumping = true;
	}

	@Override
	public final void receiveAdContent(final Object other) {
		if(other instanceof AdContent){
			AdContent content = (AdContent)other;
			
			// 只保留当前这一个广告内容
			if(adContent == null){
				if(AdContent.isValid(content)){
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
