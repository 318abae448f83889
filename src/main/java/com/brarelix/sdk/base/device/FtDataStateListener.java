/*
 * Logs each mobile data connection state change under FtNetInfo's tag. Only the disconnected,
 * connecting and connected states are logged; any other state value is ignored.
 * FtNetInfo.getPhoneStateListener hands out the single instance.
 */
package com.brarelix.sdk.base.device;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brarelix.sdk.base.log.SdkLog;

final class FtDataStateListener extends PhoneStateListener
{    
  
    @Override 
    public final void onDataConnectionStateChanged(int state)
    {
        // 根據參數，自行Log輸出資訊
        switch(state)
        {
        case TelephonyManager.DATA_DISCONNECTED:
        	SdkLog.info(FtNetInfo.TAG, "DATA_DISCONNECTED");
        	break;
        case TelephonyManager.DATA_CONNECTING:
        	SdkLog.info(FtNetInfo.TAG, "DATA_CONNECTING");
        	break;
        case TelephonyManager.DATA_CONNECTED:
        	SdkLog.info(FtNetInfo.TAG, "DATA_CONNECTED");
        	break;
        }
    }
}
