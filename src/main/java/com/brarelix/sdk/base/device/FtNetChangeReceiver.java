package com.brarelix.sdk.base.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络连接变化时刷新FtNetInfo缓存的网络信息
 */
public final class FtNetChangeReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The result is discarded; the call is made for its refresh of FtNetInfo.
		FtNetInfo.getNetInfo(context);
	}
}
