package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtViewFactory;
import com.brarelix.sdk.base.web.JumpView;

/**
 * FtActivity中的大图加拨号（点击类型4.2）：image，电话adclickurl3，拨打时上报adclickurl1
 */
public final class ImageExtraActivity extends FtViewFactory {

	@Override
	public final JumpView createView(Context context, Bundle initData) {
		AdDialogView view = new AdDialogView(context);
		// adclickurl1 is reported when the call is made and adclickurl3 is the number; the sender
		// must use these same keys.
		view.setUrl(initData.getString("adclickurl1"));
		view.setExtraUrl(initData.getString("adclickurl3"));
		view.setBitmap((Bitmap) initData.getParcelable("image"));
		return view;
	}
}
