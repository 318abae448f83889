package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtViewFactory;
import com.brarelix.sdk.base.web.JumpView;

/**
 * FtActivity中的网页（点击类型1）：adclickurl1
 */
public final class UrlActivity extends FtViewFactory {

	@Override
	public final JumpView createView(Context context, Bundle initData) {
		WebJumpView view = new WebJumpView(context);
		// A missing adclickurl1 key leaves the view with a null URL.
		view.setUrl(initData.getString("adclickurl1"));
		return view;
	}
}
