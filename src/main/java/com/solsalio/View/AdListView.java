/*
 * Builds the sliding curtain that holds the advertiser grid once data arrives. The constructor
 * starts a DataLoader, whose callback dataReceived clamps adCount to the number of ads and then
 * calls buildPanel. buildPanel puts a handle button and the inflated grid into a CurtainView,
 * wraps it in a full-size layer, and registers this object as the panel's DrawerCallback. The
 * callbacks swap the panel's interpolator on each state change, and when content is shown they dim
 * the background and start a ReportThread for the shown ads.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solsalio.Controller.DataLoader;
import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.ReportThread;
import com.solsalio.Public.DataCacheStore;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.DrawableResolver;
import com.solsalio.View.resource.ExchangeLayouts;
import com.solsalio.View.resource.ExchangeViewIds;
import com.solsalio.animation.AnimationDirection;
import com.solsalio.animation.OvershootAnimation;
import com.solsalio.animation.SlideAnimation;

public class AdListView implements ExchangeDataRequestListener, DrawerCallback{
	
	/**
	 * Upper bound on grid cells; dataReceived lowers adCount when fewer ads exist, so 4 ads give
	 * an adCount of 4.
	 */
	private static final int DEFAULT_ITEM_COUNT = 7;
	
	public CurtainView panel;
	ExchangeDataService dataService;
	Context context;
	public ViewGroup container;
	private GridView gridView;
	public int adType;
	public int layoutResId;
	public int adCount;
	public int panelSide;
	public View gridContainer, toggleButton;
	
	public AdListView(Context c, ViewGroup container, int ad_type, ExchangeDataService service){
		context = c;
		this.container = container;
		adType = ad_type;
		adCount = DEFAULT_ITEM_COUNT;
		dataService = service;
		// loadSettings runs after the loader is started, and dataReceived passes layoutResId and
		// panelSide to buildPanel, so both fields must be set before the loader reports back.
		new DataLoader(context, this, dataService).start();
		loadSettings();
	}
	
	/**
	 * Creates a hidden, full-size black layer at alpha 200 of 255 inside parent;
	 * CurtainView.showOverlay later makes it visible with a fade-in.
	 */
	public RelativeLayout createOverlay(ViewGroup parent){
		RelativeLayout overlay = new RelativeLayout(context);
		
		overlay.setId(100);
		overlay.setVisibility(View.GONE);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		overlay.setLayoutParams(overlayParams);

		overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
		
		parent.addView(overlay);
		return overlay;
	}
	
	public void loadSettings(){
		layoutResId = ExchangeLayouts.curtainGridLayout(context);
		
		// Ad type 42 drops the curtain from the top; every other type raises it from the bottom.
		switch(adType){
		case 42:
			panelSide = CurtainView.TOP;
			break;
			
		default:
			panelSide = CurtainView.BOTTOM;
			break;
		}
	}
	
	/**
	 * Called from dataReceived after adCount is clamped, because the grid adapter built here reads
	 * adCount for its cell count.
	 */
	protected void buildPanel(ViewGroup container, int resId, int type){
		int relativePosition = RelativeLayout.ALIGN_PARENT_TOP;
		if(type != CurtainView.TOP)
			relativePosition = RelativeLayout.ALIGN_PARENT_BOTTOM;
		
		panel = new CurtainView(context, type, false, dataService);
		// Id 0 marks this panel; onPanelExpanded and onPanelAnimated choose the interpolator from
		// it.
		panel.setId(0);
		LayoutParams panelLayoutParms = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		panelLayoutParms.addRule(relativePosition);
		panel.setPanelListener(this);
		panel.setInterpolator(new OvershootAnimation(AnimationDirection.OUT, 1f, 1f));
		
		//init panel's handle
		final Button handle = new Button(context);
		handle.setBackgroundDrawable(context.getResources().getDrawable(
				(type == CurtainView.TOP ? DrawableResolver.topHandleSelected(context) : DrawableResolver.bottomHandleSelected(context))));
		RelativeLayout.LayoutParams handleLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				DataCacheStore.dipToPx(ExchangeConstants.TAG_HEIGHT, context));
		
		panel.handle = handle;
		toggleButton = handle;		
		
		//get content
		gridContainer = View.inflate(context, resId, null);
		gridView = (GridView)gridContainer.findViewById(ExchangeViewIds.adGrid(context));
		gridView.setAdapter(new AdGridAdapter(this, context));
		// Content starts hidden, so bindHandle below reports the panel as collapsed through
		// onPanelExpanded.
		gridContainer.setVisibility(View.GONE);
		panel.content = gridContainer;
		RelativeLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(relativePosition);
		
		//add them to panel
		if(type == CurtainView.TOP){
			panel.addView(gridContainer, contentLayoutParams);
			panel.addView(handle, handleLayoutParams);
		}		
		else{
			panel.addView(handle, handleLayoutParams);
			panel.addView(gridContainer, contentLayoutParams);
		}
		
		// Must come after handle, content and listener are set, since it attaches input to the
		// handle and calls the listener.
		panel.bindHandle();
		RelativeLayout panelOverlay = new RelativeLayout(context);
		LayoutParams overlayParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		panelOverlay.setLayoutParams(overlayParams);
		// Color.alpha(0) yields 0, so this wrapping layer is fully transparent.
		panelOverlay.setBackgroundColor(Color.alpha(0));
		container.addView(panelOverlay);
		// The dim layer is added before the panel, so the panel is drawn above it.
		if(ExchangeConstants.blur_switcher){
			panel.overlay = createOverlay(panelOverlay);
		}
		panelOverlay.addView(panel, panelLayoutParms);
	}

	@Override
	public void onPanelExpanded(CurtainView panel) {
		if(panel.getId() == 0)
			panel.setInterpolator(new OvershootAnimation(AnimationDirection.OUT, 1f, 1f));
		else
			panel.setInterpolator(new SlideAnimation(AnimationDirection.OUT));
		panel.handle.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPanelAnimated(CurtainView panel, View handle) {
		if(panel.getId() == 0)
			panel.setInterpolator(new SlideAnimation(AnimationDirection.OUT));
		else
			panel.setInterpolator(new OvershootAnimation(AnimationDirection.OUT, 1f, 1f));
		panel.handle.setVisibility(View.VISIBLE);		
		
		
		panel.showOverlay();
		// subList(0, adCount) needs at least adCount ads, which the clamp in dataReceived gives.
		new ReportThread(0, context, 
				dataService.mAdvertisers.subList(0, adCount), adType, 2, 0).start();
	}

	@Override
	public void dataReceived(int dataStatus) {
		// Status 0 means the request failed; no panel is built in that case, so panel stays null.
		if(dataStatus == 0){
			Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
		}
		else{
			int ads_number = dataService.getAdsNumber();
			// Keeps the smaller value: the default 7 with 3 ads gives 3.
			adCount = adCount <= ads_number ? adCount : ads_number;
			buildPanel(container, layoutResId, panelSide);
		}
	}

}
