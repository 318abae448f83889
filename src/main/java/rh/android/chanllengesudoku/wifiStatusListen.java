/*
 * Keeps track of whether Wi-Fi is connected. On a Wi-Fi state or connectivity broadcast,
 * `onReceive` asks `ConnectivityManager` for the Wi-Fi network and stores the result in
 * `StaticString.wifi_status`. If a `Handler` was given, it also posts that result. `register` and
 * `unregister` use the context passed to a constructor.
 */
package rh.android.chanllengesudoku;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * 用来监听wifi的变化,当wifi的开关或连接发生变化的时候,触发
 */
public class wifiStatusListen extends BroadcastReceiver {
	/**
	 * Handler类型的监听消息类
	 */
	private Handler mHandler = null;
	/**
	 * wifiStatusListen类型的监听广播类
	 */
	private wifiStatusListen mReceiver = null;
	/**
	 * Context类型的接受者
	 */
	private Context mContext;

	/**
	 * 默认的构造函数,为空函数
	 */
	public wifiStatusListen() {

	}

	/**
	 * 新建一个上下文中的监听类,不使用handler
	 * @param ctx
	 */
	public wifiStatusListen(Context ctx) {
		mContext = ctx;
		// `mReceiver` is an instance field that is always null in a new object, so it always ends
		// up pointing to this instance.
		if (mReceiver == null) {
			mReceiver = this;
		}
	}

	/**
	 * 构造函数
	 * @param handler 利用到handler
	 * @param ctx 上下文管理器
	 */
	public wifiStatusListen(Handler handler, Context ctx) {
		mHandler = handler;
		mContext = ctx;
		if (mReceiver == null) {
			mReceiver = this;
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// 发送信息文本为wifi的状态改变
		if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
				|| intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			SudokuLog.d(this,"the BroadcastReceiver wifi change");
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			//当该网络连接的时候
			if (wifiInfo != null && wifiInfo.isConnected()) {
				StaticString.wifi_status = true;
			} else {
				StaticString.wifi_status = false;
			}
			if (mHandler != null) {
				// The handler gets `what` 0, with the new state boxed as a `Boolean` in `obj`.
				mHandler.obtainMessage(0, StaticString.wifi_status).sendToTarget();
			}
		}
	}

	public void register() {
		//接受消息的类型是wifi状态的改变
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Wi-Fi connects some time after it is switched on, so connection changes are followed too.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Needs a constructor that takes a context, because the no-argument one leaves `mContext`
		// null and this call would throw.
		mContext.registerReceiver(mReceiver, filter);
	}

	public void unregister() {
		// Android throws `IllegalArgumentException` if this receiver is not currently registered,
		// so calls must pair with `register`.
		mContext.unregisterReceiver(mReceiver);
	}

}
