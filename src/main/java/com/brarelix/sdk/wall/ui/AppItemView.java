/*
 * Builds one row of the app list in code: an icon pinned left, a side label pinned right, and a
 * vertical column of title, summary and footer text between them. Text sizes scale with screen
 * width. The row background reuses the line-background bitmap from the soft cache. Callers fill
 * the row through the getters after construction.
 */
package com.brarelix.sdk.wall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.base.bitmap.SoftBitmapCache;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.tool.StringUtils;

import java.lang.ref.SoftReference;

/**
 * 列表中的应用item可视对象
 * 
 */
public final class AppItemView extends RelativeLayout {

	private ImageView icon;
	private TextView title;
	private TextView summary;
	private TextView footer;
	private TextView sideTip;

	/**
	 * These ids let the RelativeLayout rules refer to the icon and the side label. The text column
	 * is placed relative to ICON_ID and SIDETIP_ID, so the values must stay distinct within the
	 * row.
	 */
	private int ICON_ID = 101;
	private int SIDETIP_ID = 102;
	private int TITLE_ID = 103;
	private int SUMMARY_ID = 104;
	private int FOOTER_ID = 105;
	
	public AppItemView(Context context) {
		super(context);

		buildLayout(context);
	}

	private void buildLayout(Context context) {
		int w = FtDevice.getScreenWidth(context);

		// Sizes are based on a 640-pixel-wide screen and use integer division. At width 1080, the
		// normal size is 1080*18/640 = 30 and the small size is 1080*14/640 = 23, and setTextSize
		// applies them as sp.
		int normalTextSize = w * 18 / 640;
		int smallTextSize = w * 14 / 640;

		// The background is only read from the soft cache, under the key joined from the folder
		// and file name. If the reference is absent or already cleared, the row keeps no
		// background image and nothing is reloaded.
		SoftReference<Bitmap> ref = SoftBitmapCache.cache.get(StringUtils.concat("ftwall", "/", "wall_line_bg.jpg"));
		Bitmap bg = null;
		if (ref != null){
			bg = ref.get();
		}
		if (bg != null) {
			BitmapDrawable bgDrawable = new BitmapDrawable(this.getResources(), bg);
			this.setBackgroundDrawable(bgDrawable);
		}
		
		icon = new ImageView(context);
		icon.setId(ICON_ID);
		LayoutParams iconParams = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = 5;
		iconParams.rightMargin = 10;
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(iconParams);
		this.addView(icon);

		sideTip = new TextView(context);
		sideTip.setId(SIDETIP_ID);
		// The side label size is three quarters of each size added together. With 30 and 23 it is
		// 30*3/4 + 23*3/4 = 22 + 17 = 39.
		sideTip.setTextSize(normalTextSize*3/4+smallTextSize*3/4);
		sideTip.setGravity(Gravity.CENTER);
		LayoutParams sideTipParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sideTipParams.leftMargin = 10;
		sideTipParams.rightMargin = 5;
		sideTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sideTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
		sideTip.setLayoutParams(sideTipParams);
		this.addView(sideTip);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams textParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The column spans from the icon's right edge to the side label's left edge, so long text
		// is confined to the space between them.
		textParams.addRule(RelativeLayout.LEFT_OF, this.SIDETIP_ID);
		textParams.addRule(RelativeLayout.RIGHT_OF, this.ICON_ID);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(layout, textParams);

		title = new TextView(context);
		title.setId(TITLE_ID);
		title.setGravity(Gravity.LEFT);
		title.setTextColor(0xff505050);
		title.setTextSize(normalTextSize);
		// Only the title is forced onto one line; summary and footer may wrap.
		title.setSingleLine();
		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(title);

		summary = new TextView(context);
		summary.setId(SUMMARY_ID);
		summary.setGravity(Gravity.LEFT);
		summary.setTextColor(0xff626262);
		summary.setTextSize(smallTextSize);
		layout.addView(summary);

		footer = new TextView(context);
		footer.setId(FOOTER_ID);
		footer.setGravity(Gravity.LEFT);
		footer.setTextColor(0xff626262);
		footer.setTextSize(smallTextSize);

		layout.addView(footer);

	}

	/**
	 * The getters return the child views created in the constructor, so they are non-null once the
	 * row exists.
	 */
	public final ImageView getIcon() {
		return icon;
	}

	public final TextView getSideText() {
		return sideTip;
	}

	public final TextView getTitleText() {
		return title;
	}

	public final TextView getSummaryText() {
		return summary;
	}

	public final TextView getFooterText() {
		return footer;
	}
}
