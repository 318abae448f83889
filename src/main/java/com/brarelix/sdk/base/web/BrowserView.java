/*
 * A RelativeLayout that shows an AdWebView with a bottom toolbar of five image buttons: back,
 * forward, reload, open externally and close. init builds everything. It loads the eight toolbar
 * bitmaps through SoftBitmapCache, rescales them to the screen width, attaches a click listener
 * holding this view to each button, and registers this view as the web view's PageEventListener.
 * Page events are relayed to the optional browserListener. onPageFinished also syncs the arrow
 * buttons with the web view's history. Closing is handled by CloseClickListener, which evicts the
 * cached bitmaps and calls closeListener.
 */
package com.brarelix.sdk.base.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarelix.sdk.base.bitmap.SoftBitmapCache;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;

/**
 * A simple view that can display the content of a web page. Use to show inner
 * HTML content.
 * 广告提供者给的网页广告的显示类
 */
public class BrowserView extends RelativeLayout implements PageEventListener{
	
	
	private static final String TAG = BrowserView.class.getSimpleName();
	
	/**
	 * Package-private so the click listeners can call goBack, goForward, reload and getOriginalUrl
	 * on it directly.
	 */
	AdWebView webView = null;
	private LinearLayout toolbar = null;
	private ImageView backButton = null;	
	private ImageView forwardButton = null;	
	private ImageView reloadButton = null;
	private ImageView openButton = null;
	private ImageView closeButton = null;
	
	private BitmapDrawable toolbarBackground = null;	
	private Bitmap bannerBitmap = null;
	private Bitmap backDisabledBitmap = null;
	private Bitmap backEnabledBitmap = null;	
	private Bitmap forwardDisabledBitmap = null;	
	private Bitmap forwardEnabledBitmap = null;
	private Bitmap refreshBitmap = null;
	private Bitmap openBitmap = null;
	private Bitmap closeBitmap = null;
	
	private PageEventListener browserListener = null;
	/**
	 * Package-private because CloseClickListener reads it after detaching the view.
	 */
	BrowserCloseListener closeListener = null;
	
	
	/**
	 * Constructor of the object.
	 * @param context The hosting activity.
	 */
	public BrowserView(Context context) {
		super(context);
		// Setup view.
		init(context);
	}
	
	
	/**
	 * 
	 * @param sourceBitmap	建议小尺寸的位图，因为放大时候可能会图片模糊
	 * @param screenWidth		屏幕宽度
	 * @param designWidth		程序设计的是多大尺寸的屏幕
	 * @param key						缓冲区的key值
	 * @return 缩放后的位图，参数无效时返回null
	 */
	private final static Bitmap scaleBitmap(Bitmap sourceBitmap, int screenWidth, 
			int designWidth, String key) {
		// Returns null when the source bitmap is null or the key is empty, and then nothing is
		// cached.
		if ((sourceBitmap != null) && (!StringUtils.isEmpty(key))) {
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();

			// The code multiplies before dividing so that integer division keeps precision.
			// Example: a 60x40 image on a 1080-wide screen with designWidth 720 becomes
			// 1080*60/720 = 90 by 1080*40/720 = 60.
			int bmpWidth = screenWidth * width / designWidth;
			int bmpHeight = screenWidth * height / designWidth;
			// A very small result is clamped to 1 because createScaledBitmap rejects zero sizes.
			// For example, width 2 at screenWidth 240 gives 480/720 = 0, which becomes 1.
			if (bmpWidth <= 0) {
				bmpWidth = 1;
			}
			if (bmpHeight <= 0) {
				bmpHeight = 1;
			}

			// With the filter argument false, scaling uses no smoothing.
			Bitmap tmp = Bitmap.createScaledBitmap(sourceBitmap, bmpWidth,
					bmpHeight, false);
			// 先清除key值，再缓冲放大后的图片
			SoftBitmapCache.evictBitmap(key);
			// The scaled bitmap replaces the cache entry under the asset path key.
			// CloseClickListener evicts by these same keys.
			SoftBitmapCache.putBitmap(key, tmp);
			
			SdkLog.info("test", tmp.getWidth()+" "+tmp.getHeight());
			return tmp;
		}

		return null;
	}	
	
	
	/**
	 * This routine initializes the view.
	 * @param context Context the hosting activity.
	 */
	private void init(Context context) {
		
		// Create View objects.
		webView = new AdWebView(context);
		toolbar = new LinearLayout(context);
		
		backButton = new ImageView(context);
		forwardButton = new ImageView(context);
		reloadButton = new ImageView(context);
		openButton = new ImageView(context);	
		closeButton = new ImageView(context);
		
		// This width is the only input to the scaling below.
		int curWidth = FtDevice.getScreenWidth(context);
		// Each toolbar image is loaded through SoftBitmapCache by folder and file name.
		bannerBitmap = SoftBitmapCache.loadAssetBitmap(context, 
													"ftbase", "browser_banner.png");		
		backDisabledBitmap = SoftBitmapCache.loadAssetBitmap(context,						
													"ftbase", "browser_leftgray.png");
		backEnabledBitmap = SoftBitmapCache.loadAssetBitmap(context,						
													"ftbase", "browser_leftwhite.png");		
		forwardDisabledBitmap = SoftBitmapCache.loadAssetBitmap(context,						
													"ftbase", "browser_rightgray.png");
		forwardEnabledBitmap = SoftBitmapCache.loadAssetBitmap(context,						
													"ftbase", "browser_rightwhite.png");
		refreshBitmap = SoftBitmapCache.loadAssetBitmap(context,						
													"ftbase", "browser_refresh.png");
		openBitmap = SoftBitmapCache.loadAssetBitmap(context,						
													"ftbase", "browser_out.png");
		closeBitmap = SoftBitmapCache.loadAssetBitmap(context,						
													"ftbase", "browser_close.png");
		
		// Images are used at their loaded size only when the screen is exactly 720 wide. Otherwise
		// each is scaled by curWidth/720, so a 1080-wide screen enlarges them by 1.5.
		if(curWidth != 720){
			bannerBitmap = scaleBitmap(bannerBitmap, curWidth, 720, 
							"ftbase/browser_banner.png");
			backDisabledBitmap = scaleBitmap(backDisabledBitmap, curWidth, 720, 
							"ftbase/browser_leftgray.png");
			backEnabledBitmap = scaleBitmap(backEnabledBitmap, curWidth, 720, 
							"ftbase/browser_leftwhite.png");
			forwardDisabledBitmap = scaleBitmap(forwardDisabledBitmap, curWidth, 720, 
							"ftbase/browser_rightgray.png");
			forwardEnabledBitmap = scaleBitmap(forwardEnabledBitmap, curWidth, 720, 
							"ftbase/browser_rightwhite.png");
			refreshBitmap = scaleBitmap(refreshBitmap, curWidth, 720, 
							"ftbase/browser_refresh.png");
			openBitmap = scaleBitmap(openBitmap, curWidth, 720, 
							"ftbase/browser_out.png");
			closeBitmap = scaleBitmap(closeBitmap, curWidth, 720, 
							"ftbase/browser_close.png");
		}
		
		// Setting the target density from the display metrics makes the drawable size itself for
		// the screen density instead of the default density.
		toolbarBackground = new BitmapDrawable(bannerBitmap);
		toolbarBackground.setTargetDensity(context.getResources().getDisplayMetrics());
		// Set the ids so that they are not the same and alignment works fine.
		webView.setId(100);
		toolbar.setId(200);
		// Set button images.
		backButton.setImageBitmap(backDisabledBitmap);
		// Both arrows start with their disabled images. setOnClickListener below still leaves them
		// clickable until the first onPageFinished sets their state.
		forwardButton.setImageBitmap(forwardDisabledBitmap);
		reloadButton.setImageBitmap(refreshBitmap);
		openButton.setImageBitmap(openBitmap);	
		closeButton.setImageBitmap(closeBitmap);	
		toolbar.setBackgroundDrawable(toolbarBackground);
		toolbar.setGravity(Gravity.CENTER);
		// Attach listeners
		webView.setPageListener(this);
		// Each listener keeps a reference to this view and reaches webView or closeListener
		// through it.
		backButton.setOnClickListener(new BackClickListener(this));		
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		openButton.setOnClickListener(new OpenInBrowserClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		// Layout
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A weight of 1 on every button splits the toolbar width equally among the five.
		buttonParams.weight = 1;
		toolbar.addView(backButton, buttonParams);
		toolbar.addView(forwardButton, buttonParams);
		toolbar.addView(reloadButton, buttonParams);
		toolbar.addView(openButton, buttonParams);
		toolbar.addView(closeButton, buttonParams);
		RelativeLayout.LayoutParams browserParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The web view fills the whole layout.
		browserParams.addRule(ALIGN_PARENT_TOP);
		addView(webView, browserParams);

		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The toolbar is added after the web view, so it is drawn over the web view's bottom edge.
		toolbarParams.addRule(ALIGN_PARENT_BOTTOM);
		// The ABOVE rule refers to the web view through the id 100 set in init.
		toolbarParams.addRule(ABOVE, 100);
		addView(toolbar, toolbarParams);
	}

//----------------------- PageEventListener connect for progress -----------------------	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {	
		// Progress is relayed only when a browser listener has been set; otherwise it is dropped.
		if(browserListener != null){
			browserListener.onProgressChanged(view, newProgress);
		}		
	}
//----------------------- PageEventListener connect for page load operator -------------
	@Override
	public final void onPageStarted(WebView view, String url) {
		if(browserListener != null){
			browserListener.onPageStarted(view, url);
		}

	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		// The arrow images and clickability follow canGoBack and canGoForward. setClickable(false)
		// stops taps on a disabled arrow from calling goBack or goForward.
		if (webView != null) {			
			if (webView.canGoBack()) {
				backButton.setImageBitmap(backEnabledBitmap);
				backButton.setClickable(true);
			} else {
				backButton.setImageBitmap(backDisabledBitmap);
				backButton.setClickable(false);
			}
			if (webView.canGoForward()) {
				forwardButton.setImageBitmap(forwardEnabledBitmap);
				forwardButton.setClickable(true);
			} else {
				forwardButton.setImageBitmap(forwardDisabledBitmap);
				forwardButton.setClickable(false);
			}
		}
		// getBackground is non-null here because init set the banner drawable.
		if(toolbar != null){
			SdkLog.info(TAG, toolbar.getBackground().getIntrinsicWidth() +
					" " + toolbar.getBackground().getIntrinsicHeight());
		}
		
		// The outer listener is told only after the buttons are updated.
		if(browserListener != null){
			browserListener.onPageFinished(view, url);
		}
		
	}	

			
	/**
	 * 设置关闭广告显示的回调接口
	 * @param listener
	 */
	public final void setCloseListener(BrowserCloseListener listener){
		this.closeListener = listener;
	}
	
	/**
	 * 设置网页加载事件的监听回调接口
	 * @param listener
	 */
	public final void setBrowserListener(PageEventListener listener){
		// Passing null stops relaying progress, start and finish events.
		this.browserListener = listener;
	}
	
	/**
	 * 加载网页
	 * @param redirectUri
	 */
	public final void loadUrl(String redirectUri) {
		// An invalid URL is ignored silently, and the current page stays.
		if ((webView != null) && (StringUtils.isValidUrl(redirectUri))) {
			webView.loadUrl(redirectUri);
		}
	}	
		
}
