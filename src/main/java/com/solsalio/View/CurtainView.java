/*
 * A LinearLayout that holds a handle view and a content view and slides the content in or out.
 * setPosition picks vertical or horizontal orientation and the handle images. setHidden either
 * switches content visibility at once or sets the ABOUT_TO_ANIMATE state and posts an
 * ExpandRunnable; dispatchDraw then offsets the canvas by the content size until the slide starts,
 * and by the drag offsets while tracking or flying. bindHandle attaches touch or click input to
 * the handle and reports the current state to the DrawerCallback, and onLayout records the content
 * size used as the slide distance.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.View.resource.DrawableResolver;

import java.util.ArrayList;

class CurtainView extends LinearLayout
{
	
  private static final String TAG = "Panel2";
  /**
   * Position codes for setPosition: TOP and BOTTOM give vertical orientation, LEFT and RIGHT give
   * horizontal.
   */
  public static final int TOP = 0;
  public static final int BOTTOM = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;
  
  public Context context;
  float startY, offsetX, offsetY;
  public boolean locked = false;
  public int pointerId = -1, activePointer = -1;
  public boolean buttonMode = false;
  private DrawerCallback panelListener;
  public boolean animating = false;
  public View handle, content, overlay;
  public Drawable normalBackground, selectedBackground;
  boolean ready;
  public boolean isHidden;

  public View getHandle() { return this.handle; }

  public View getContent() { return this.content; }

  public boolean isContentVisible() { return this.content.getVisibility() == View.VISIBLE;}
  public boolean isFlying() { return this.state == AnimationState.FLYING; }

  int duration;

  /**
   * Limits val to the range min to max, so clamp(150, 0, 100) is 100.
   */
  final float clamp(float val, int min, int max) { return Math.min(Math.max(val, min), max); }

  /**
   * In handle mode it sets the handle image to match isHidden; in both modes it then unlocks and
   * rebinds, which calls the listener again.
   */
  final void restoreBackground()
  {
    if (!buttonMode)
    {
    	if (isHidden && selectedBackground != null)
    		handle.setBackgroundDrawable(selectedBackground);
    	else if (!isHidden && normalBackground != null)
        handle.setBackgroundDrawable(normalBackground);
    }

    locked = false;
    bindHandle();
  }

  
  GestureHandler gestureHandler;
  GestureDetector gestureDetector;
  
  int position;
  ExchangeDataService service;
  public int extraCount;
  
  public void setPosition(int pos, Context c)
  {
    this.position = pos;
    // Position 0 or 1 gives VERTICAL, and 2 or 3 gives HORIZONTAL.
    this.orientation = (this.position == TOP) || (this.position == BOTTOM) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
    setOrientation(this.orientation);
    // Images are loaded only in handle mode, and every position other than BOTTOM uses the top
    // images.
    if(!buttonMode)
    {
    	if(position == BOTTOM){
    		normalBackground = c.getResources().getDrawable(DrawableResolver.bottomHandleNormal(context));
    		selectedBackground = c.getResources().getDrawable(DrawableResolver.bottomHandleSelected(context));
    	}
    	else{
    		normalBackground = c.getResources().getDrawable(DrawableResolver.topHandleNormal(context));
    		selectedBackground = c.getResources().getDrawable(DrawableResolver.topHandleSelected(context));
    	}
    }
  }

  public void setInterpolator(Interpolator interpolator)
  {
    this.interpolator = interpolator;
  }

  public void setPanelListener(DrawerCallback listener)
  {
    this.panelListener = listener;
  }

  /**
   * Callers pass true to open: CardToggleClickListener passes !isContentVisible(), so a closed
   * curtain gets hidden true and isHidden false, and its content is shown before the slide when
   * the current ad's sourceType is 0. Without animation, true shows the content, false makes it
   * GONE, and restoreBackground runs at once.
   */
  public void setHidden(boolean hidden, boolean animation)
  {
    isHidden = !hidden;
    if (animation)
    {
      this.state = AnimationState.ABOUT_TO_ANIMATE;
      if(!isHidden && service.getCurAd().sourceType == 0){
    	  content.setVisibility(View.VISIBLE);
      }
      // The runnable runs on the UI thread after the current message, so dispatchDraw can first
      // draw with the ABOUT_TO_ANIMATE offset.
      post(this.slideRunnable);
    }
    else{
  	  content.setVisibility(!hidden ? View.GONE : View.VISIBLE);
      restoreBackground();
    }
  }

  public CurtainView(Context context, int pos, boolean buttonMode, ExchangeDataService service)
  {
    super(context);
    this.context = context;
    this.buttonMode = buttonMode;
    this.duration = 1000;

    // setPosition reads context and buttonMode, so both are assigned before it.
    setPosition(pos, context);
    this.ready = false;
    this.state = AnimationState.READY;
    this.gestureHandler = new GestureHandler(this);
    this.gestureDetector = new GestureDetector(this.gestureHandler);
    this.gestureDetector.setIsLongpressEnabled(false);
    // The service is needed by setHidden for its sourceType check when animating.
    this.service = service;
  }
  
  public CurtainView(Context context, int pos, boolean buttonMode, ExchangeDataService service, int extra){
	  this(context, pos, buttonMode, service);
	  extraCount = extra;
  }

  /**
   * The handle must be set before this call. In handle mode the touch listener is attached; in
   * button mode a HandleClickListener is. In both modes the listener hears onPanelAnimated if the
   * content is visible and onPanelExpanded if it is not.
   */
  public void bindHandle()
  {
    if (!this.buttonMode)
    {
      this.handle.setOnTouchListener(this.touchListener);
      if (this.panelListener != null)
      {
        if (isContentVisible())
        {
          this.panelListener.onPanelAnimated(this, null);
        }
        else
        {
          this.panelListener.onPanelExpanded(this);
        }
      }
    }
    else
    {
      if (isContentVisible()){
        if (this.panelListener != null)
          this.panelListener.onPanelAnimated(this, this.handle);
      }
      else
        if (this.panelListener != null)
          this.panelListener.onPanelExpanded(this);
      this.handle.setOnClickListener(new HandleClickListener(this));
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    // keep the content shifted out of view until the slide animation starts
    if (this.state == AnimationState.ABOUT_TO_ANIMATE && !isHidden)
    {
      // The slide distance is the content's height for vertical curtains and its width for
      // horizontal ones, as recorded in onLayout. TOP and LEFT shift the other way, so a 300 px
      // tall top content is drawn 300 px up.
      int dx = this.orientation == LinearLayout.VERTICAL ? this.slideHeight : this.slideWidth;

      if ((this.position == LEFT) || (this.position == TOP))
        dx = -dx;

      if (this.orientation == LinearLayout.VERTICAL)
        canvas.translate(0.0F, dx);
      else
        canvas.translate(dx, 0.0F);
    }
    // While the content is dragged or flung, the whole drawing follows offsetX and offsetY.
    if ((this.state == AnimationState.TRACKING) || (this.state == AnimationState.FLYING))
      canvas.translate(this.offsetX, this.offsetY);
    super.dispatchDraw(canvas);
  }

  /**
   * When inflated from XML, handle and content are re-added in the order for this position:
   * content first for TOP and LEFT, handle first otherwise.
   */
  @Override
  public void onFinishInflate()
  {
    super.onFinishInflate();
    removeView(this.handle);
    removeView(this.content);

    if ((this.position == TOP) || (this.position == LEFT))
    {
      addView(this.content);
      addView(this.handle);
    }
    else
    {
      addView(this.handle);
      addView(this.content);
    }

    if (this.selectedBackground != null) this.handle.setBackgroundDrawable(this.selectedBackground);
    // Any content that is not VISIBLE is set to GONE, which turns INVISIBLE into GONE.
    if (!isContentVisible()) this.content.setVisibility(View.GONE);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b){
    super.onLayout(changed, l , t, r, b);
    // Recorded after each layout so the offset in dispatchDraw matches the content's current size.
    this.slideWidth = this.content.getWidth();
    this.slideHeight = this.content.getHeight();
  }

  public void hideOverlay(){
	  if(overlay != null)
		  overlay.setVisibility(View.GONE);
  }
  
  /**
   * Fades the dim layer in over 300 ms and sends taps on it to PanelClickListener; it does nothing
   * when no overlay was created.
   */
  public void showOverlay(){
	  if(overlay != null){
		  overlay.setVisibility(View.VISIBLE);
		  Animation animationOverlay = new AlphaAnimation(0,1);
		  animationOverlay.setDuration(300L);
		  animationOverlay.setRepeatCount(0);
		  overlay.setAnimation(animationOverlay);
		  animationOverlay.startNow();	
		  overlay.setOnClickListener(new PanelClickListener(this));
	  }
  }
  
  /**
   * Field initializers run before the constructor body, so these listeners exist when bindHandle
   * is first called.
   */
  View.OnTouchListener touchListener = new PanelTouchListener(this);
  Runnable slideRunnable = new ExpandRunnable(this);
  /**
   * READY after construction; ABOUT_TO_ANIMATE, TRACKING and FLYING each change how dispatchDraw
   * offsets the canvas.
   */
  AnimationState state;
  public ArrayList animationListeners = new ArrayList();
  boolean expanded;
  int slideWidth;
  int slideHeight;
  Animation.AnimationListener animationListener = new PanelAnimationListener(this);
  Interpolator interpolator;
  int orientation;
  TranslateAnimation slideAnimation;

}
