package com.solsalio.Public;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.solsalio.View.resource.DrawableResolver;

/**
 * Looks up a drawable by URL in DrawableCache on its own thread and posts the result to
 * DrawableHandler.
 */
public class DrawableLoader extends Thread {

	String imageUrl;
	Context context;
	ImageView target;
	/**
	 * The handler binds to the thread that constructs the loader, so the loader must be
	 * constructed on the UI thread for the view update to run there.
	 */
	Handler handler= new DrawableHandler(this);
	
	Boolean asForeground = false; // used as content image
	
	/**
	 * used as background image
	 * 
	 * @param appcontext
	 * @param image
	 * @param imageUrl
	 */
	public DrawableLoader(Context appcontext,ImageView image, String imageUrl){
		this(appcontext,image,imageUrl,false);
	}
	
 	public DrawableLoader(Context appcontext,ImageView image, String imageUrl,Boolean asForeground){
 		
 		context = appcontext;
 		target = image;
 		this.imageUrl = imageUrl;
 		this.asForeground = asForeground;

	}  
 	
 	@Override
	public void run() { 
 		
 		Drawable d = DrawableCache.getDrawable(imageUrl);
 		Message msg = new Message();
 		// On a cache miss, the default drawable is sent, so the view always receives an image.
 		if(d == null){
 			/** fall back to the default drawable and send to Handler **/
 			d = context.getResources().getDrawable(DrawableResolver.getDefaultDrawableId(context));
 			msg.obj = new DrawableMessage(this, target,d );
 		}else{
 			/** send to Handler **/
 			msg.obj = new DrawableMessage(this, target, d);
 		}
 		handler.sendMessage(msg);
 	}
}
