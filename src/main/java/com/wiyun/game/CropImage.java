package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.wiyun.game.crop.CropImageView;
import com.wiyun.game.crop.HighlightView;

/**
 * The crop screen that WiYunHelper.cropImageIntent opens on the picture at image-path. FaceCropTask
 * puts a crop box around each face it finds, or one in the middle; the player moves it (or picks
 * one of several) and saves: the part in the box, scaled to outputX x outputY, comes back as the
 * result's "data".
 */
public class CropImage extends Activity {
	CropImageView imageView;
	Bitmap bitmap;
	int aspectX;
	int aspectY;
	boolean circleCrop;
	boolean doFaceDetection;
	boolean multipleFaces;
	final Handler handler = new Handler();
	HighlightView crop;
	private int outputX;
	private int outputY;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLookup.getLayoutId("wy_activity_cropimage"));
		imageView = (CropImageView) findViewById(ResourceLookup.getViewId("wy_image"));

		Intent intent = getIntent();
		aspectX = intent.getIntExtra("aspectX", 0);
		aspectY = intent.getIntExtra("aspectY", 0);
		outputX = intent.getIntExtra("outputX", 0);
		outputY = intent.getIntExtra("outputY", 0);
		// Only the presence of the extra counts, not its value.
		circleCrop = intent.getStringExtra("circleCrop") != null;
		doFaceDetection = !intent.getBooleanExtra("noFaceDetection", false);
		String path = intent.getStringExtra("image-path");
		// A missing path or a file that does not decode ends the screen without setting a result.
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);

		findViewById(ResourceLookup.getViewId("wy_b_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(ResourceLookup.getViewId("wy_b_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// FaceCropTask runs on its own thread and gets this screen.
		new Thread(new FaceCropTask(this)).start();
	}

	/** Returns the part of the picture in the chosen box; with several faces, the one touched last. */
	private void save() {
		HighlightView chosen = crop;
		// The last box found with focus wins; crop is used when none has focus.
		for (HighlightView hv : imageView.highlightViews) {
			if (hv.hasFocus()) {
				chosen = hv;
			}
		}
		if (chosen == null) {
			// Nothing is saved until a box exists.
			return;
		}
		Rect r = chosen.getCropRect();
		// The output size applies only when both outputX and outputY are above 0. Otherwise the
		// box's size is kept, e.g. a 300x200 box gives 300x200.
		int width = outputX > 0 && outputY > 0 ? outputX : r.width();
		int height = outputX > 0 && outputY > 0 ? outputY : r.height();
		Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);
		if (circleCrop) {
			Path circle = new Path();
			// ARGB_8888 starts transparent, so everything outside the inscribed circle stays
			// clear.
			circle.addCircle(width / 2F, height / 2F, Math.min(width, height) / 2F, Path.Direction.CW);
			canvas.clipPath(circle);
		}
		// Scales the box's pixels to fill the whole output.
		canvas.drawBitmap(bitmap, r, new Rect(0, 0, width, height), null);
		setResult(RESULT_OK, new Intent().putExtra("data", cropped));
		finish();
	}
}
