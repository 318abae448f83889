package com.wiyun.game.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One crop box over the picture of a CropImageView: a rectangle (or circle) in the picture's
 * pixels, drawn through the view's image matrix. The focused box dims the picture around it; a
 * drag inside it moves it, a drag on an edge moves that edge, always within the picture.
 */
public class HighlightView {
	static final int NONE = 1;
	static final int LEFT = 2;
	static final int RIGHT = 4;
	static final int TOP = 8;
	static final int BOTTOM = 16;
	static final int MOVE = 32;

	private static final float EDGE = 20F;
	private static final float MIN_SIZE = 25F;

	private final View view;
	final Matrix matrix = new Matrix();
	private Rect imageRect;
	private RectF cropRect;
	private boolean circle;
	private boolean keepAspect;
	private float aspect;
	private boolean focused;
	private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dim = new Paint();

	public HighlightView(View view) {
		this.view = view;
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3F);
		dim.setColor(0x88000000);
	}

	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean keepAspect) {
		matrix.set(m);
		this.imageRect = new Rect(imageRect);
		this.cropRect = new RectF(cropRect);
		this.circle = circle;
		this.keepAspect = circle || keepAspect;
		aspect = cropRect.width() / cropRect.height();
	}

	public void setFocus(boolean focus) {
		focused = focus;
	}

	public boolean hasFocus() {
		return focused;
	}

	/** The box in the picture's pixels. */
	public Rect getCropRect() {
		return new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right),
				Math.round(cropRect.bottom));
	}

	private RectF screenRect() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return r;
	}

	void draw(Canvas canvas) {
		RectF r = screenRect();
		Path path = new Path();
		if (circle) {
			path.addOval(r, Path.Direction.CW);
		} else {
			path.addRect(r, Path.Direction.CW);
		}
		if (focused) {
			canvas.save();
			canvas.clipOutPath(path);
			canvas.drawPaint(dim);
			canvas.restore();
		}
		outline.setColor(focused ? 0xFFFF8A00 : Color.WHITE);
		canvas.drawPath(path, outline);
	}

	/** What a touch at x, y of the view takes hold of: MOVE, the edges as LEFT|TOP..., or NONE. */
	int hit(float x, float y) {
		RectF r = screenRect();
		if (x < r.left - EDGE || x > r.right + EDGE || y < r.top - EDGE || y > r.bottom + EDGE) {
			return NONE;
		}
		int edges = 0;
		if (Math.abs(x - r.left) < EDGE) {
			edges |= LEFT;
		} else if (Math.abs(x - r.right) < EDGE) {
			edges |= RIGHT;
		}
		if (Math.abs(y - r.top) < EDGE) {
			edges |= TOP;
		} else if (Math.abs(y - r.bottom) < EDGE) {
			edges |= BOTTOM;
		}
		if (edges == 0) {
			return r.contains(x, y) ? MOVE : NONE;
		}
		return edges;
	}

	/** Moves the box, or the edges held, by a drag of dx, dy in the view. */
	void handleMotion(int edges, float dx, float dy) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] d = { dx, dy };
		inverse.mapVectors(d);
		if (edges == MOVE) {
			float mx = Math.max(imageRect.left - cropRect.left, Math.min(d[0], imageRect.right - cropRect.right));
			float my = Math.max(imageRect.top - cropRect.top, Math.min(d[1], imageRect.bottom - cropRect.bottom));
			cropRect.offset(mx, my);
		} else if (edges != NONE) {
			RectF grown = new RectF(cropRect);
			if ((edges & LEFT) != 0) {
				grown.left += d[0];
			} else if ((edges & RIGHT) != 0) {
				grown.right += d[0];
			}
			if ((edges & TOP) != 0) {
				grown.top += d[1];
			} else if ((edges & BOTTOM) != 0) {
				grown.bottom += d[1];
			}
			if (keepAspect) {
				if ((edges & (LEFT | RIGHT)) != 0) {
					grown.inset(0, (grown.height() - grown.width() / aspect) / 2);
				} else {
					grown.inset((grown.width() - grown.height() * aspect) / 2, 0);
				}
			}
			if (grown.width() >= MIN_SIZE && grown.height() >= MIN_SIZE && grown.left >= imageRect.left
					&& grown.top >= imageRect.top && grown.right <= imageRect.right && grown.bottom <= imageRect.bottom) {
				cropRect.set(grown);
			}
		}
		view.invalidate();
	}
}
