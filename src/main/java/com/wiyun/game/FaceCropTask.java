/*
 * Runs face detection on a background thread and then places crop highlight rectangles on the
 * image. makeScaledBitmap shrinks the bitmap to at most 256 pixels wide and stores the shrink
 * factor in scale. run then inverts scale, runs the platform FaceDetector for up to three faces
 * and posts the placing step to cropImage.handler. On the handler's thread, each found face gets
 * its own HighlightView through cropAroundFace; if none are found, showDefaultCrop adds one
 * centred rectangle. imageMatrix and scale are shared state that must be set in that order before
 * any highlight view is built.
 */
package com.wiyun.game;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.widget.Toast;

import com.wiyun.game.crop.HighlightView;

/**
 * The face detection background job.
 */
class FaceCropTask implements Runnable {

	/**
	 * Captured from the image view at the start of run and passed to every HighlightView setup.
	 */
	Matrix imageMatrix;

	/**
	 * Holds the shrink factor after makeScaledBitmap and its inverse after run, so cropAroundFace
	 * turns detector coordinates back into full-bitmap pixels. For example, 1024 wide gives 0.25
	 * and then 4.
	 */
	float scale;
	/**
	 * Written by findFaces on the worker thread and read in the posted runnable; it stays 0 when
	 * detection is skipped.
	 */
	int faceCount;
	FaceDetector.Face[] faces;
	final CropImage cropImage;

	FaceCropTask(CropImage cropImage) {
		this.cropImage = cropImage;
		scale = 1.0F;
		// The array length sets the maximum number of faces the detector reports.
		faces = new FaceDetector.Face[3];
	}

	/**
	 * Fallback highlight view.
	 */
	private void showDefaultCrop() {
		HighlightView hv = new HighlightView(cropImage.imageView);
		final int width = cropImage.bitmap.getWidth();
		final int height = cropImage.bitmap.getHeight();

		Rect imageRect = new Rect(0, 0, width, height);

		// Make the default size about 4/5 of the width or height but maintaining the specified aspect ratio.
		int cropWidth = Math.min(width, height) * 4 / 5;
		@SuppressWarnings("SuspiciousNameCombination")
		int cropHeight = cropWidth;

		if (cropImage.aspectX != 0 && cropImage.aspectY != 0) {
			if (cropImage.aspectX > cropImage.aspectY) {
				cropHeight = cropWidth * cropImage.aspectY / cropImage.aspectX;
			} else {
				cropWidth = cropHeight * cropImage.aspectX / cropImage.aspectY;
			}
		}

		// Centres the box: (800-480)/2 = 160.
		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
		hv.setup(imageMatrix, imageRect, cropRect, cropImage.circleCrop, (cropImage.aspectX != 0 && cropImage.aspectY != 0));
		cropImage.imageView.add(hv);
	}

	/**
	 * Centers a specific face with a highlight view.
	 * @param face The face to crop on.
	 */
	private void cropAroundFace(FaceDetector.Face face) {

		PointF midPoint = new PointF();
		// The half-size is twice the eye distance in full-bitmap pixels: a distance of 20 with
		// scale 4 gives r = 160, a 320-pixel square.
		final int r = ((int) (face.eyesDistance() * scale)) * 2;
		face.getMidPoint(midPoint);
		midPoint.x *= scale;
		midPoint.y *= scale;

		final int midX = (int) midPoint.x;
		final int midY = (int) midPoint.y;

		HighlightView hv = new HighlightView(cropImage.imageView);
		
		final int width = cropImage.bitmap.getWidth();
		final int height = cropImage.bitmap.getHeight();
		Rect imageRect = new Rect(0, 0, width, height);

		RectF faceRect = new RectF(midX, midY, midX, midY);
		faceRect.inset(-r, -r);
		// A positive inset shrinks both sides equally, so a left edge of -30 becomes inset(30,30):
		// the box keeps its centre and square shape while moving inside the image.
		if (faceRect.left < 0) {
			faceRect.inset(-faceRect.left, -faceRect.left);
		}

		if (faceRect.top < 0) {
			faceRect.inset(-faceRect.top, -faceRect.top);
		}

		if (faceRect.right > imageRect.right) {
			faceRect.inset(faceRect.right - imageRect.right, faceRect.right - imageRect.right);
		}

		if (faceRect.bottom > imageRect.bottom) {
			faceRect.inset(faceRect.bottom - imageRect.bottom, faceRect.bottom - imageRect.bottom);
		}

		hv.setup(imageMatrix, imageRect, faceRect, cropImage.circleCrop, (cropImage.aspectX != 0 && cropImage.aspectY != 0));
		cropImage.imageView.add(hv);
	}

	/**
	 * Scale the image down for faster face detection.
	 * @return The bitmap to use.
	 */
	private Bitmap makeScaledBitmap() {
		final Bitmap scaledBitmap;

		// With no bitmap, run skips detection and recycling.
		if (cropImage.bitmap == null) {
			scaledBitmap = null;
		} else {
			// Use a smaller scale for larger images.
			final int MAX_SIZE = 256;

			// Only the width is limited; an image 256 or fewer pixels wide keeps scale 1.
			if (cropImage.bitmap.getWidth() > MAX_SIZE) {
				scale = (float) MAX_SIZE / cropImage.bitmap.getWidth();
			}

			final Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);

			scaledBitmap = Bitmap.createBitmap(cropImage.bitmap, 0, 0, cropImage.bitmap.getWidth(), cropImage.bitmap.getHeight(), matrix, true);
		}
		return scaledBitmap;
	}

	@Override
	public void run() {
		imageMatrix = cropImage.imageView.getImageMatrix();
		Bitmap faceBitmap = makeScaledBitmap();

		// This must come after makeScaledBitmap, which needs the shrink factor rather than its
		// inverse.
		scale = 1.0F / scale;
		if (faceBitmap != null && cropImage.doFaceDetection) {
			FaceDetector detector =
				new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), faces.length);

			faceCount = detector.findFaces(faceBitmap, faces);
		}

		// Only a separate copy is recycled; with scale 1, createBitmap can return the source
		// bitmap itself, which is still on screen.
		if (faceBitmap != null && faceBitmap != cropImage.bitmap) {
			faceBitmap.recycle();
		}

		// Highlight views and view updates happen on the handler's thread, after detection is
		// done.
		cropImage.handler.post(new Runnable() {
			@Override
			public void run() {
				cropImage.multipleFaces = faceCount > 1;

				if (faceCount > 0) {
					for (int i = 0; i < faceCount; i++) {
						cropAroundFace(faces[i]);
					}
				} else {
					showDefaultCrop();
				}

				cropImage.imageView.invalidate();
				// Only a single highlight view becomes the active crop and gets focus; with
				// several, none is focused here.
				if (cropImage.imageView.highlightViews.size() == 1) {
					cropImage.crop = cropImage.imageView.highlightViews.get(0);
					cropImage.crop.setFocus(true);
				}

				if (faceCount > 1) {
					Toast.makeText(cropImage, "Multi face crop help", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
