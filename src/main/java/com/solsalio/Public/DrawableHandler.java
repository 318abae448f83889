/*
 * Applies a drawable posted by a DrawableLoader to its target view, on the thread whose looper
 * this handler was created on.
 */
package com.solsalio.Public;

import android.os.Handler;
import android.os.Message;

class DrawableHandler extends Handler{
	
	final DrawableLoader owner;

	DrawableHandler(DrawableLoader l) {
		owner = l;
	}
	
	@Override
	public void handleMessage(Message msg) {

		// get back the result to the UI
		DrawableMessage result = (DrawableMessage)msg.obj;
		if(result != null){
			// The owner's asForeground flag decides between image content and background.
			if (owner.asForeground) {
				result.imageView.setImageDrawable(result.drawable);
			} else {
				result.imageView.setBackgroundDrawable(result.drawable);
			}
			
		}

	}

}
