package com.brarelix.sdk.notify.activity;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtViewFactory;
import com.brarelix.sdk.base.web.JumpView;

/**
 * FtActivity中的下载页（推送点击类型2）
 */
public class DownloadActivity extends FtViewFactory {

	@Override
	public final JumpView createView(Context context, Bundle initData) {
		DownloadPageView view = new DownloadPageView(context);
		// initData must not be null; setData reads it at once and fills the views built in
		// initAttrs.
		view.setData(initData);
		return view;
	}
}
