package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtViewFactory;
import com.brarelix.sdk.base.web.JumpView;

/**
 * FtActivity中的大图（点击类型3）：image，展示时上报adclickurl1
 */
public final class ImageActivity extends FtViewFactory {

	@Override
	public final JumpView createView(Context context, Bundle initData) {
		ImageJumpView view = new ImageJumpView(context);
		view.setUrl(initData.getString("adclickurl1"));
		// A missing key gives null, because getString and getParcelable return null and the cast
		// passes null through.
		view.setBitmap((Bitmap) initData.getParcelable("image"));
		return view;
	}
}
