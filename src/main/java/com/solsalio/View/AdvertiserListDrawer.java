/*
 * Builds a sliding curtain drawer that shows a list of advertisers once data has loaded. The
 * constructor chooses the row count from the screen orientation, starts a DataLoader with this
 * object as listener, and calls initMode to pick the top or bottom layout. dataReceived caps the
 * count and calls addDrawer. addDrawer fills the list through AdvertiserListBinder, sizes it with
 * listHeight, wraps the CurtainView in a full-size container and wires the close and list buttons.
 * The panel callbacks alternate the interpolator, and after each transition onPanelAnimated also
 * shows the overlay and reports the listed advertisers.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.Controller.DataLoader;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.MoreClickListener;
import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.DataCacheStore;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.DrawableResolver;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.animation.AnimationDirection;
import com.solsalio.animation.OvershootAnimation;
import com.solsalio.animation.SlideAnimation;
import com.solsalio.model.Advertiser;

import java.util.List;

public class AdvertiserListDrawer implements ExchangeDataRequestListener,DrawerCallback
{
  
    /**
     * Attached to the curtain only if it is set before addDrawer runs.
     */
    public Animation.AnimationListener animationListener;
	Context context;
	
	public	ViewGroup container;
	public int type;
	
	
	public View contentView;
	public int layoutId;
	/**
	 * Number of rows shown; it is set from the orientation and later capped to the loaded ad
	 * count.
	 */
	public int count;
	public int style;
	public View toggleView;
	
	
	public CurtainView drawer;
	
	
	ListView listView;
	
	ExchangeDataService service;
	
	
     public MoreClickListener moreListener=null;
     
    public AdvertiserListDrawer(Context context, ViewGroup container, int type,
			ExchangeDataService service) {
		super();
		this.context = context;
		this.container = container;
		this.type = type;
		
		// Portrait and landscape use different row-count constants.
		if(DataCacheStore.isPortrait(this.context))
    		this.count=ExchangeConstants.DRAWER_LIST_COUNT_VERTICAL;
    	else
    		this.count=ExchangeConstants.DRAWER_LIST_COUNT_HORIZEN;  
		
		this.service=service;
		
		//data loading and rendering
		
		new DataLoader(this.context,this,this.service).start();
		
		initMode();
		
	}

    
    
    
    public RelativeLayout createOverlay(ViewGroup v)
    {
	
		 RelativeLayout overlay=new RelativeLayout(context);
		 overlay.setId(100);
		 overlay.setVisibility(View.GONE);
		 overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		 overlay.setBackgroundColor(Color.argb(200,0,0,0));
		 v.addView(overlay);
		 return overlay;
    }
	public void initMode()
	{
		switch(type)
		{
		// Type 4 gives a bottom drawer (style 1) and type 5 a top drawer (style 0). Any other type
		// leaves both fields at 0.
		case 4:
			this.style=1;
			layoutId=ExchangeLayouts.bottomListDrawerLayout(context);
			break;
		case 5:
			this.style=0;
			layoutId=ExchangeLayouts.topListDrawerLayout(context);
			break;	
		}
	}
	
	protected void addDrawer(ViewGroup v,int drawerLayoutId,int drawerGravity)
	{
	
		int drawerLoc=drawerGravity==0?RelativeLayout.ALIGN_PARENT_TOP:RelativeLayout.ALIGN_PARENT_BOTTOM;
        
         RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);	
         lp.addRule(drawerLoc);
            
        final CurtainView cv= new CurtainView(context,drawerGravity, false,this.service);
	    drawer =cv;
	    
	    if(this.animationListener!=null)
		  cv.animationListeners.add(animationListener);
		
	    // An id of 0 makes the callbacks open with an overshoot and close with a slide.
	    cv.setId(0);
	    cv.setPanelListener(this);
            
        cv.setInterpolator(new OvershootAnimation(AnimationDirection.OUT,1.0f,1.0f));
            
        Button toggle_button= new Button(context);
        toggle_button.setBackgroundDrawable(context.getResources().getDrawable(
        		(drawerGravity==0?DrawableResolver.topHandleDrawable(context):DrawableResolver.bottomHandleDrawable(context))));
        RelativeLayout.LayoutParams buttonParams= new RelativeLayout.LayoutParams(ExchangeConstants.handler_auto_expand?RelativeLayout.LayoutParams.FILL_PARENT:RelativeLayout.LayoutParams.WRAP_CONTENT,DataCacheStore.dipToPx(ExchangeConstants.TAG_HEIGHT,context));
	    cv.handle=toggle_button;
        this.toggleView=toggle_button;
        //加入提示键
          
            	contentView=View.inflate(this.context,drawerLayoutId,null);
            	listView=(ListView)contentView.findViewById(ExchangeViewIds.listId(context));
            	
            	// Only the first count advertisers are listed; hidden ones are then dropped by the
            	// binder.
            	List<Advertiser> data=AdvertiserListBinder.firstAdvertisers(this.count,this.service);
            	  
      	        new  AdvertiserListBinder(this.listView,this.context,ExchangeLayouts.listItemLayout(context),false,data,this.type);
            	
            	contentView.setVisibility(View.GONE);
            	cv.content=contentView;
            	// The list height comes from listHeight, so it matches the row count instead of
            	// wrapping its content.
            	RelativeLayout.LayoutParams adlistParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, this.listHeight());
            	adlistParams.addRule(drawerLoc); 
            	// Child order follows the gravity, as in the banner drawer: content before the
            	// handle for a top drawer, and the handle first otherwise.
            	if(drawerGravity==0)
            	{    
            		     cv.addView(contentView,adlistParams); 
            			 cv.addView(toggle_button,buttonParams);
            	}
            	else
                {
            			cv.addView(toggle_button,buttonParams);
            			cv.addView(contentView,adlistParams);  
            	}
                	
            cv.bindHandle();
            
             RelativeLayout blur_container=new RelativeLayout(context);
             // Unlike the banner drawer, this wrapper fills the parent and is attached to v before
             // the curtain is added to it.
             blur_container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
             blur_container.setBackgroundColor(Color.alpha(0));
             v.addView(blur_container);
            // The overlay goes in before the curtain so the curtain draws above it.
            if(ExchangeConstants.blur_switcher)
            {
        	 
        	    cv.overlay=createOverlay(blur_container);
            }
            
        	blur_container.addView(cv,lp);
           	
    	
            // Both buttons must exist in the inflated layout; findViewById returns null otherwise,
            // and setting a listener on null throws.
            Button close=(Button)contentView.findViewById(ExchangeViewIds.closeButtonId(context));
            
            close.setOnClickListener(new ToggleClickListener(this));
        	
        	Button list=(Button)contentView.findViewById(ExchangeViewIds.listButtonId(context));
            
        	list.setOnClickListener(new ListOpenClickListener(this));

	}
	
    @Override
    public void onPanelExpanded( CurtainView cv)
	{
		if(cv.getId() == 0)
	     	cv.setInterpolator(new OvershootAnimation(AnimationDirection.OUT,1.0f,1.0f));
	    else
	     	cv.setInterpolator(new SlideAnimation(AnimationDirection.OUT));
		
	   cv.handle. setVisibility(View.VISIBLE); 
		 
	
	}

	@Override
	public void onPanelAnimated(CurtainView cv,View handle)
	{
	
		if(cv.getId() == 0)
		    cv.setInterpolator(new SlideAnimation(AnimationDirection.OUT));
		else
		    cv.setInterpolator(new OvershootAnimation(AnimationDirection.OUT,1.0f,1.0f));
	
		cv.handle.setVisibility(View.VISIBLE);
		  cv.showOverlay();
		  // Reports the first count advertisers; dataReceived has already capped count by
		  // getAdsNumber.
		  new ReportThread(0,this.context, this.service.mAdvertisers.subList(0,count),this.type,2,0).start();
	}

	// list height in pixels: a fixed header plus one row per listed advertiser
	int listHeight()
	{
		// Converts dip to pixels: 50 dip plus 52 dip per row. For example, a count of 3 gives 50 +
		// 156 = 206 dip.
		return DataCacheStore.dipToPx(50+52*(this.count),this.context);
		
	} 
	@Override
	public void dataReceived(int dataStatus) {
		if(dataStatus==0)
		{
			 Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
		}
		else
		{
			int adsCount=this.service.getAdsNumber();
			 // Caps count at the loaded number; for example, a count of 5 with 3 ads loaded
			 // becomes 3.
			 this.count=this.count<=adsCount?this.count:adsCount;
		     this.addDrawer(this.container, this.layoutId, this.style);
		}
	}
	
}
