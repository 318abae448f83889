/*
 * Full-screen list of advertisers, optionally without the status bar. The static service is used
 * if already set, otherwise created on first use, and it is cleared in onDestroy so a later launch
 * starts over. Each pause notifies the static finish listener when one is set.
 */
package com.solsalio.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.MoreFinishListener;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;

public class ListCurtainActivity extends Activity
{
	 /**
	  * Static hook called from onPause when it is not null.
	  */
	 public static MoreFinishListener listcurtainFinishListener = null;  
	 /**
	  * Shared across launches through a static field; it is set to null in onDestroy.
	  */
	 public static ExchangeDataService exchangeDataService = null;
	private Context context = this;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// Window flags and requestWindowFeature are both applied before setContentView, which
		// Android requires for requestWindowFeature.
		if(ExchangeConstants.full_screen)
		{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int layoutId=ExchangeLayouts.listCurtainLayout(context);
		// -1 means no list layout is available, so the activity finishes without building a view.
		if(layoutId==-1)
		{	
			this.finish();
		}
		else
		{
		 ViewGroup listCurtain = (ViewGroup) View.inflate(this, layoutId, null);
		 
		 setContentView(listCurtain); 
		 
		 // Keeps a service assigned before launch, and creates a new one only if none was set.
		 if(ListCurtainActivity.exchangeDataService == null)
		 { 
			  ListCurtainActivity.exchangeDataService = new ExchangeDataService();   
		 } 
		 
		 ListView listView=(ListView) listCurtain.findViewById(ExchangeViewIds.listId(context));
		 // The binder fills the list from the shared service; this activity keeps no reference to
		 // it.
		 new ListCurtainBinder(this,listView,ListCurtainActivity.exchangeDataService);
		 
		
		ImageButton close = (ImageButton)listCurtain.findViewById(ExchangeViewIds.closeButtonId(context));
		close.setOnClickListener(new FinishClickListener(this));
		}		 
	}
	
	@Override
	public void onDestroy()
	{
		exchangeDataService = null;
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		// Called on every pause, not only when the activity finishes.
		if(listcurtainFinishListener != null)
			listcurtainFinishListener.finish();
		super.onPause();
	}
	
}
