/*
 * A TextView that always reports itself focused and passes only focus gains, not losses, on to
 * TextView, both for the view and for the window. TextView behaviour that depends on focus, such
 * as marquee scrolling, therefore keeps running.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusedTextView2 extends TextView {

	public FocusedTextView2(Context context) {
		super(context);
	}
	public FocusedTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FocusedTextView2(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	@Override
	public boolean isFocused(){
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect){
		if(gainFocus){
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus){
		if(hasWindowFocus)
			super.onWindowFocusChanged(hasWindowFocus);
	}
}
