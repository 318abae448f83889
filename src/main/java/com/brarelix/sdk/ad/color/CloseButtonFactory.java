package com.brarelix.sdk.ad.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.brarelix.sdk.base.tool.StringUtils;

/**
 * 关闭按钮和渐变色，按钮在代码中绘制：深色圆底上的白色叉
 */
public final class CloseButtonFactory {

	public static final ImageView createCloseButton(Context context) {
		int size = StringUtils.dipToPx(24);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xcc333333);
		// The radius is half the size, so the circle touches all four edges of the bitmap.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(size / 8f);
		// The cross spans 30% to 70% of each side: at 48 px it runs from 14.4 to 33.6 px with a 6
		// px stroke.
		float near = size * 0.3f;
		float far = size * 0.7f;
		canvas.drawLine(near, near, far, far, paint);
		canvas.drawLine(near, far, far, near, paint);
		ImageView button = new ImageView(context);
		button.setImageBitmap(bitmap);
		return button;
	}

	/** 从给定颜色到其较暗颜色的渐变 */
	public static final int[] getGradientColors(int color) {
		// Each colour channel is scaled to 3/5 by integer division and alpha is kept: 200 becomes
		// 120, and 1 becomes 0.
		int darker = Color.argb(Color.alpha(color), Color.red(color) * 3 / 5, Color.green(color) * 3 / 5,
				Color.blue(color) * 3 / 5);
		return new int[] { color, darker };
	}
}
