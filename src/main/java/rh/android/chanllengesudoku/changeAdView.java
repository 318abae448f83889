/*
 * A broadcast receiver whose `onReceive` is empty, so any intent delivered to it has no effect.
 */
package rh.android.chanllengesudoku;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 广告变化的广播接收者
 * */
public class changeAdView extends BroadcastReceiver {

	public changeAdView() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
