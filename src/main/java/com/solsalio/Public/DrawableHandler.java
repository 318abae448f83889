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
		DrawableMessage mes = (DrawableMessage)msg.obj;
		if(mes != null){
			if (owner.asForeground) {
				mes.imageView.setImageDrawable(mes.drawable);
			} else {
				mes.imageView.setBackgroundDrawable(mes.drawable);
			}
			
		}

	}

}
