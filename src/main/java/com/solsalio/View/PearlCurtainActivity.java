/*
 * Builds the curtain screen: it resolves the layout id, finishes at once when that id is -1, and
 * otherwise inflates the layout. It then hands the layout, the position from the Intent extras and
 * a shared ExchangeDataService to a CurtainLauncher. The service is static, so a value set before
 * launch is reused, and onDestroy clears it.
 */
package com.solsalio.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.ExchangeLayouts;

/**
 * The activity that holds a {@link CurtainLauncher} and initializes it
 * using the position contained in the incoming Intent's extras
 */
public class PearlCurtainActivity extends Activity {
	
	/**
	 * Shared across instances; a null value makes onCreate create a new service.
	 */
	public static ExchangeDataService exchangeDataService = null;
	private Context context = this;
	
	public void onConfigurationChanged(Configuration b) {
		super.onConfigurationChanged(b);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int viewId = ExchangeLayouts.curtainLayout(context);
		
		Log.i(ExchangeConstants.LOG_TAG, "view id:"+viewId);
		
		if(viewId == -1){
			finish();
		}else{
			Bundle b = new Bundle();
			
			Intent intent = getIntent();
			b = intent.getExtras();
			// Position stays 0 when there are no extras, and getInt also returns 0 when the
			// "position" key is absent.
			int position = 0;
			if(b!=null){
				position = b.getInt("position");
			}
			
			final ViewGroup root = (ViewGroup)View.inflate(this, viewId, null);
			
			if(exchangeDataService == null){
				exchangeDataService = new ExchangeDataService();
			}
			
			new CurtainLauncher(this, root, position, exchangeDataService);
			if(ExchangeConstants.full_screen){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			// requestWindowFeature must come before setContentView, or Android throws an
			// exception.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(root);
		}
	}

	public void onDestroy() {
		// Clearing it here means the next launch gets a fresh service unless one is assigned
		// first.
		exchangeDataService = null;
		super.onDestroy();
	}
}
