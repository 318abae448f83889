/*
 * Carries a loaded drawable, its target view and the loader that produced it from the loading
 * thread to DrawableHandler.
 */
package com.solsalio.Public;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableMessage {
	
	ImageView imageView;
	Drawable drawable;

	final DrawableLoader loader;
	
	public DrawableMessage(DrawableLoader loader, ImageView imageView, Drawable drawable){
		this.loader = loader;
		this.imageView = imageView;
		this.drawable = drawable;
	}
	
}
