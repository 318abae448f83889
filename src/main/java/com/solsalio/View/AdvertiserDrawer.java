/*
 * Builds a sliding curtain drawer of advertiser tiles once advertiser data has loaded. The
 * constructor starts a DataLoader with this object as its listener and calls initMode, which picks
 * the style and layout from the type. When data arrives, dataReceived caps adCount and calls
 * addDrawer. addDrawer inflates the layout, adds a tile for each advertiser in the service, and
 * puts a CurtainView with a toggle button into a wrapper inside the container. As the curtain's
 * panel listener, it swaps the curtain's interpolator after each transition, and onPanelAnimated
 * also shows the overlay and starts a ReportThread.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.DataLoader;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.DataCacheStore;
import com.solsalio.Public.DrawableLoader;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.DrawableResolver;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.animation.AnimationDirection;
import com.solsalio.animation.OvershootAnimation;
import com.solsalio.animation.SlideAnimation;
import com.solsalio.model.Advertiser;

import java.util.List;

public class AdvertiserDrawer implements ExchangeDataRequestListener,DrawerCallback
{
  

	Context context;
	
	/**
	 * Parent that receives the drawer wrapper when addDrawer runs.
	 */
	public	ViewGroup container;
	/**
	 * Selects the layout and style in initMode.
	 */
	int type;
	
	public View contentView;
	public int layoutId;
	public int adCount;
	/**
	 * Passed to addDrawer as the gravity: 0 puts the drawer at the top, and any other value puts
	 * it at the bottom.
	 */
	public int style;
	public View toggleView;
	
	public CurtainView drawer;
	
	
	AdvertiserAdapter adapter;
	ListView listView;
	
	private  ExchangeDataService service;
	
	
    public AdvertiserDrawer(Context context, ViewGroup container, int type,
			ExchangeDataService service) {
		super();
		this.context = context;
		this.container = container;
		this.type = type;
		this.service=service;
		new DataLoader(this.context,this,this.service).start();
	
		initMode();
		
	}

    
    
    
    /**
     * Creates a full-size, initially hidden black overlay at alpha 200 of 255 and adds it to v.
     * The curtain keeps it in its overlay field and reveals it through showOverlay.
     */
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
		// Only type 10 is mapped, to style 1 (bottom) and the bottom banner layout. Any other type
		// leaves style and layoutId at 0, and these must be set before dataReceived calls
		// addDrawer.
		switch(type)
		{
		case 10:
			this.style=1;
			layoutId=ExchangeLayouts.bottomBannerDrawerLayout(context);
			break;
		}
	}
	
	void addDrawer(ViewGroup v,int drawerLayoutId,int drawerGravity)
	{
	
        // Gravity 0 aligns to the parent's top edge, and any other value aligns to the bottom;
        // both the content and the curtain use this rule.
        int drawerLoc=drawerGravity==0?RelativeLayout.ALIGN_PARENT_TOP:RelativeLayout.ALIGN_PARENT_BOTTOM;
     
            
        final CurtainView cv= new CurtainView(context,drawerGravity, false,this.service);
	    drawer =cv;
	    // The id of 0 is what onPanelExpanded and onPanelAnimated check to choose the next
	    // transition.
	    cv.setId(0);
	    cv.setPanelListener(this);
	     
            
        // The starting interpolator matches what onPanelExpanded sets for a curtain with id 0.
        cv.setInterpolator(new OvershootAnimation(AnimationDirection.OUT,1.0f,1.0f));
            
        Button toggle_button= new Button(context);
        // The handle image follows the gravity: the top handle for 0, otherwise the bottom handle.
        toggle_button.setBackgroundDrawable(context.getResources().getDrawable((drawerGravity==0?DrawableResolver.topHandleDrawable(context):DrawableResolver.bottomHandleDrawable(context))));
        // The handle fills the width when handler_auto_expand is set and wraps its content
        // otherwise. Its height is TAG_HEIGHT in dip, converted to pixels.
        RelativeLayout.LayoutParams buttonParams= new RelativeLayout.LayoutParams(ExchangeConstants.handler_auto_expand?RelativeLayout.LayoutParams.FILL_PARENT:RelativeLayout.LayoutParams.WRAP_CONTENT,DataCacheStore.dipToPx(ExchangeConstants.TAG_HEIGHT,context));
	    // The curtain keeps the button as its handle, and both panel callbacks make it visible
	    // again through cv.handle.
	    cv.handle=toggle_button;
        this.toggleView=toggle_button;
        
         //customer ad view add to curtain	
        contentView= View.inflate(this.context,drawerLayoutId,null);
        // Tiles are appended to the banner container found inside the inflated drawer layout.
        LinearLayout adInsideView=(LinearLayout)contentView.findViewById(ExchangeViewIds.bannerContainerId(context));  
        
    	// Every advertiser in mAdvertisers gets a tile, not only the first adCount.
    	List<Advertiser> data=this.service.mAdvertisers;
       
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for(Advertiser ad:data)
      {
      		LinearLayout tile=( LinearLayout)inflater.inflate(ExchangeLayouts.bannerItemLayout(context), null);
      		tile.setOrientation(LinearLayout.VERTICAL);
      	    ImageView icon=(ImageView)tile.findViewById(ExchangeViewIds.itemIconId(context))  ;
      		// Starts a loader per tile that fills the icon from the advertiser's iconUrl.
      		new DrawableLoader(context,icon,ad.iconUrl,true).start();
      		// Marquee scrolling needs a focusable single-line view; a repeat limit of -1 makes it
      		// scroll without end.
      		TextView name=new FocusedTextView(this,context);
      		name.setEllipsize(TextUtils.TruncateAt.MARQUEE);  
    		name.setFocusable(true);  
    		name.setSingleLine(true);  
    		name.setMarqueeRepeatLimit(-1);
    		name.setGravity(Gravity.CENTER);
    		name.setTextColor(Color.rgb(0, 0, 0));
    		name.setTypeface(Typeface.DEFAULT_BOLD);  
    		name.setText(ad.title);
    		name.setPadding(0, 0, 0, 5);
    		
    		// Width values here are raw pixels: the name is 80 px wide and centred, and each tile
    		// is 120 px with 5 px margins on each side.
    		LinearLayout.LayoutParams nameParams=new  LinearLayout.LayoutParams(80,LinearLayout.LayoutParams.WRAP_CONTENT);
    		nameParams.gravity=Gravity.CENTER_HORIZONTAL;
    		tile.addView(name,nameParams);
        
    		tile.setBackgroundResource(DrawableResolver.itemBackgroundDrawable(context));
    		// The touch listener receives the advertiser, so each tile acts on its own ad.
    		tile.setOnTouchListener(new ButtonTouchListener(this,ad));
    		LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);

    		  tileParams.width = 120;
    		  tileParams.setMargins(5, 0, 5, 0);
    		  adInsideView.addView(tile,tileParams);
      }
      
      // Content starts hidden and is handed to the curtain as its content view.
      contentView.setVisibility(View.GONE);
               		
            	cv.content=contentView;
          RelativeLayout.LayoutParams adlistParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       
            	   adlistParams.addRule(drawerLoc);
            	   // Child order follows the gravity: a top drawer adds the content before the
            	   // handle, and a bottom drawer adds the handle first.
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
      
            // Called only after both the handle and the content have been set on the curtain.
            cv.bindHandle();
    
            // Transparent wrapper; Color.alpha(0) yields 0, the fully transparent colour.
            final RelativeLayout blur_container=new RelativeLayout(context);
            blur_container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
            blur_container.setBackgroundColor(Color.alpha(0));
             // The overlay is added before the curtain, so the curtain draws above it.
             if(ExchangeConstants.blur_switcher)
            {
        	 
        	    cv.overlay=createOverlay(blur_container);
            }
           
               RelativeLayout.LayoutParams curtainParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
          	   curtainParams.addRule(drawerLoc);
    	       blur_container.addView(cv,curtainParams);
             v.addView(blur_container);
          
        
   
	}

	
	/*Curtain act*/
	
	@Override
	public void onPanelExpanded( CurtainView cv)
	{
		// Sets the interpolator for the next transition: overshoot for id 0, slide otherwise.
		if(cv.getId() == 0)
	     	cv.setInterpolator(new OvershootAnimation(AnimationDirection.OUT,1.0f,1.0f));
	    else
	     	cv.setInterpolator(new SlideAnimation(AnimationDirection.OUT));
		
	   cv.handle. setVisibility(View.VISIBLE); 
		 
	
	}

	/**
	 * Transitions alternate with the id: a curtain with id 0 opens with an overshoot and closes with
	 * a slide.
	 */
	@Override
	public void onPanelAnimated(CurtainView cv,View handle)
	{
	
		if(cv.getId() == 0)
		    cv.setInterpolator(new SlideAnimation(AnimationDirection.OUT));
		else
		    cv.setInterpolator(new OvershootAnimation(AnimationDirection.OUT,1.0f,1.0f));
	
		cv.handle.setVisibility(View.VISIBLE);
		  cv.showOverlay();
		  // Reports the first adCount advertisers. subList throws if adCount exceeds the list
		  // size, and dataReceived caps it by getAdsNumber.
		  new ReportThread(0,this.context, this.service.mAdvertisers.subList(0,adCount),this.type,2,0).start();
	}

	@Override
	public void dataReceived(int dataStatus) {
		// A status of 0 means the request failed and no drawer is added.
		if(dataStatus==0)
		{
			 Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
		}
		else
		{
			int adsCount=this.service.getAdsNumber();
			 // Caps adCount at the loaded count; for example, an adCount of 8 with 5 ads loaded
			 // becomes 5, and an adCount of 3 stays 3.
			 this.adCount=this.adCount<=adsCount?this.adCount:adsCount;
		     // style is passed as the drawer gravity.
		     this.addDrawer(this.container, this.layoutId, this.style);
		}
	}
	
}
