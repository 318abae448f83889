package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtViewFactory;
import com.brarelix.sdk.base.web.JumpView;

/**
 * FtActivity中的视频（点击类型9）：播放adclickurl3，展示时上报adclickurl1
 */
public final class VideoActivity extends FtViewFactory {

	@Override
	public final JumpView createView(Context context, Bundle initData) {
		VideoAdView view = new VideoAdView(context);
		// The sender must put the click URL under adclickurl1 and the video path under
		// adclickurl3.
		view.setClickUrl(initData.getString("adclickurl1"));
		view.setVideoPath(initData.getString("adclickurl3"));
		return view;
	}
}
