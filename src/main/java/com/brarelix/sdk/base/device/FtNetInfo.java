/*
 * Collects and caches network facts in static fields. These are the network type name, mobile
 * radio type, APN, whether a carrier WAP proxy is needed, and that proxy's IP. getNetInfo is the
 * only method that scans the system services. Each getter calls it only while its own field is
 * still null, then stores "" when the scan found nothing. After that, values are not refreshed
 * unless getNetInfo is called directly. The class also hands out one shared connectivity broadcast
 * receiver and one phone state listener, and registers or unregisters that receiver on a context.
 */
package com.brarelix.sdk.base.device;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * 获取手机网络的相关信息
 * <p>
 * 获取手机的网络类型、APN名字、网络状态的变化 
 */
public class FtNetInfo {
	/**
	 * getNetInfo compares these names against the active mobile APN after lowercasing it.
	 */
	public final static String CMWAP = "cmwap";          // 移动cmwap接入点
	public final static String UNIWAP = "uniwap";    // 联通uniwap接入点
	public final static String WAP_3G = "3gwap";      // 联通3gwap接入点
	public final static String CTWAP = "ctwap";          // 电信ctwap接入点
	public final static String proxy172 = "10.0.0.172"; // cmwap、uniwap、3gwap接入的代理IP
	public final static String proxy200 = "10.0.0.200"; // ctwap接入的代理IP
	
	/**
	 * FtDataStateListener also logs under this tag.
	 */
	final static String TAG = FtNetInfo.class.getSimpleName();
		
	/**
	 * These values are shared by every getter. A call to getNetInfo from any getter refreshes all
	 * of them at once.
	 */
	private static boolean wapEnabled;
	private static String netType = null;
	private static String mobileType = null;
	private static String apnName = null;	
	
	private static String wapProxy = null;	
	private static PhoneStateListener phoneStateListener = null;	
	private static FtNetChangeReceiver netChangeReceiver = null;
	
	/**
	 * 构造FtNetChangeReceiver对象
	 * <p>
	 * 需要在Activity中注册广播接收网络状态变化
	 *
	 * @return 系统网络状态改变广播监听者对象
	 */
	public final static FtNetChangeReceiver getFtNetChangeReceiver(){
		// The receiver is created once and reused, so registerConnectionReceiver and
		// unregisterConnectionReceiver act on the same instance.
		if(netChangeReceiver == null){
			netChangeReceiver = new FtNetChangeReceiver();
		}
		return netChangeReceiver;		
	}

	/**
	 * 构造PhoneStateListener对象
	 * <p>
	 * 需要在TelephonyManager注册监听手机网络状态变化
	 *
	 * @return 监听手机网络状态变化监听者
	 */
	public final static PhoneStateListener getPhoneStateListener(){
		// The listener is created once. The caller must register it with TelephonyManager itself.
		if(phoneStateListener == null){
			phoneStateListener = new FtDataStateListener();
		}
		return phoneStateListener;
	}
	
	/**
	 * 获取手机的网络类型
	 *
	 * @param context Application 的Context
	 * @return  手机网络的类型	 
	 */
	public final static String getMobileType(Context context) {
		// If the scan cannot set a value (null context or no TelephonyManager), "" is cached so
		// later calls return at once without scanning again.
		if(mobileType == null) {
			getNetInfo(context);
			if(mobileType == null) {
				mobileType = "";
			}
		}
		return mobileType;
	}


	/**
	 * 获取网络接入点的代理IP
	 *
	 * @param context Application 的Context
	 * @return 手机网络接入点的代理IP
	 */
	public final static String getWapProxy(Context context) {
		// When no WAP APN is found, the proxy stays null, so the first call scans and then caches
		// "". Later calls return that "" even if the network switches to a WAP APN.
		if(wapProxy == null) {
			getNetInfo(context);
			if(wapProxy == null) {
				wapProxy = "";
			}
		}
		return wapProxy;
	}
	
    /**
     * 使用TelephonyManager里面的getNetworkType()检测到手机的网络类型，
     *          使用ConnectivityManager里面的getTypeName()检测当前的网络类型，
     *          使用ConnectivityManager里面的getState()检测WiFi和移动网络的状态（CONNECTED，DISCONNECTED等），
     *          使用Cursor类查询content://telephony/carriers/preferapn，找到APN等信息
     *          判断是否移动等运营商HTTP代理
     *
     * @param context Application 的Context	
     */
    public final static void getNetInfo(Context context) {
        // A null context changes nothing and skips even the final log line.
        if(context != null){

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	if(tm != null){        
        		// Radio types not listed here, newer ones included, become "UNKNOWN".
        		switch (tm.getNetworkType()) {
        		case TelephonyManager.NETWORK_TYPE_GPRS: mobileType = "GPRS"; break;
        		case TelephonyManager.NETWORK_TYPE_EDGE: mobileType = "EDGE"; break;
        		case TelephonyManager.NETWORK_TYPE_UMTS: mobileType = "UMTS"; break;
        		case TelephonyManager.NETWORK_TYPE_CDMA: mobileType = "CDMA"; break;
        		case TelephonyManager.NETWORK_TYPE_EVDO_0: mobileType = "CDMA-EvDorev.0"; break;
        		case TelephonyManager.NETWORK_TYPE_EVDO_A: mobileType = "CDMA-EvDorev.A"; break;
        		case TelephonyManager.NETWORK_TYPE_1xRTT: mobileType = "CDMA-1xRTT"; break;
        		case TelephonyManager.NETWORK_TYPE_HSDPA: mobileType = "HSDPA"; break;
        		case TelephonyManager.NETWORK_TYPE_HSUPA: mobileType = "HSUPA"; break;
        		case TelephonyManager.NETWORK_TYPE_HSPA: mobileType = "HSPA"; break;
        		default: mobileType = "UNKNOWN";
        		}
        	}
        	
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
            NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
            if(cm != null){
            	NetworkInfo info = null;
            	// Without ACCESS_NETWORK_STATE, info stays null and both states stay UNKNOWN.
            	// Neither branch below runs, so netType, apnName and wapEnabled keep their
            	// previous values.
            	if(StringUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")){
            		info = cm.getActiveNetworkInfo();    // 本地手机注册上的网络
            		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            		if(wifiInfo != null){
            			wifiState = wifiInfo.getState();   // WiFi网络状态
            		}
            		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            		if(mobileInfo != null){
            			mobileState = mobileInfo.getState(); // 移动网络状态
            		}
            	}
            	
            	if(info != null){
	                netType = info.getTypeName();
	                apnName = info.getExtraInfo();    // 当前网络的APN
            	}
            	// Wi-Fi is tested first, so Wi-Fi and mobile both being up counts as no proxy
            	// needed.
            	if(wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING){
            		wapEnabled = false;  // WiFi不需要做代理
            	} else if(mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
            		// An APN that matches none of the names leaves the proxy flag cleared.
            		wapEnabled = false;
            		NetworkInfo m = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            		if(m != null){
            			String extraInfo = m.getExtraInfo();
            			if(extraInfo != null){
            				// Example: an extra info of "CMWAP" becomes "cmwap", matches, and
            				// selects 10.0.0.172. "ctwap" selects 10.0.0.200.
            				String apn = extraInfo.toLowerCase();
	            			if(apn.equals(CMWAP) || apn.equals(UNIWAP) || apn.equals(WAP_3G)){
	            				wapEnabled = true; 
	            				wapProxy = proxy172;
	            			} else if(apn.equals(CTWAP)){
	            				wapEnabled = true;
	            				wapProxy = proxy200;
	            			}
            			}else{
            				// With no APN in the mobile network info, the preferred APN row from
            				// the telephony provider is read instead. Only its "user" column
            				// decides the proxy.
            				Cursor cur = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), 
            																null, null, null, null);
                            if(cur != null){
                            	if(cur.moveToFirst()){
                            		String u = cur.getString(cur.getColumnIndex("user"));
                            		if(StringUtils.isNotEmpty(u)){
                            			SdkLog.warn("", "=====================>代理：" + cur.getString(cur.getColumnIndex("proxy")));
                            			if(u.startsWith(CTWAP)){
                            				SdkLog.warn("", "=====================>电信wap网络");
                            				wapEnabled = true;
                            				wapProxy = proxy200;
                            			}                    			
                            		}
                            	}
                            	// The cursor is closed whether or not a first row existed.
                            	cur.close();
                            }
  
            			}
            		}
            	}

            }
            SdkLog.info(TAG,"nettype:" + netType + ";apn:" + apnName + ";isCmwap:" + wapEnabled);
        }
    }	
		
	/**
	 * 获取网络类型，判断是否是WiFi网络
	 *
	 * @param context Application 的Context
	 * @return 当前网络类型，如：WIFI；获取失败返回空字符串
	 */
	public final static String getNetType(Context context) {
		// A scan that finds no active network leaves netType null. That is why "" is stored here:
		// without it, every call would scan again.
		if(netType == null) {
			getNetInfo(context);
			if(netType == null) {
				netType = "";
			}
		}
		return netType;
	}

	/**
	 * 判断是否是wap接入点，wap接入时需要加上接入点代理
	 *
	 * @param context Application 的Context
	 * @return true wap接入
	 */
	public final static boolean isWap(Context context){
		// The rescan depends on netType rather than on wapEnabled. It happens only before any scan
		// has set netType, or while the last scan found no active network.
		if (netType == null) {
			getNetInfo(context);
		}
		return wapEnabled;
	}	
	
	/**
	 * 判断网络是否连接，连上，所有手机联网模式都可以
	 *
	 * @param context Application 的Context
	 * @return true 连接成功
	 */
	public final static boolean isNetworkAvailable(Context context) {
		// Returns false for a null context, a missing ConnectivityManager, no ACCESS_NETWORK_STATE
		// permission or no active network. Otherwise it returns the active network's
		// isAvailable().
		boolean networkEnable = false;
		
		if(context == null){
			return networkEnable;
		}
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null){
			NetworkInfo info = null;

			if(StringUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")){
				info = cm.getActiveNetworkInfo();
				if(info != null){
					networkEnable = info.isAvailable();
				}
			}
		}

		return networkEnable;
	}
	
	/**
	 * 注册网络连接改变监听的广播接收者
	 * @param context SDK宿主activity
	 */
	public final static void registerConnectionReceiver(Context context){
		// The receiver is created even when context is null, so a later unregister call still has
		// an instance to pass.
		netChangeReceiver = getFtNetChangeReceiver();
		if(context != null){
			IntentFilter filter = new IntentFilter();  	   
	        //注册广播数据  
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);			
			// The receiver listens only for CONNECTIVITY_ACTION broadcasts.
			context.registerReceiver(netChangeReceiver, filter);
		}		
	}
	
	/**
	 * 取消监听网络连接改变的监听广播
	 * @param context SDK宿主activity
	 */
	public final static void unregisterConnectionReceiver(Context context){
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver not registered
		// on that context, so this must pair with registerConnectionReceiver on the same context.
		if((netChangeReceiver != null) && (context != null)){
			context.unregisterReceiver(netChangeReceiver);
		}
	}

}
