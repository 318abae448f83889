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

		int f_normal = w * 18 / 640;
		int f_small = w * 14 / 640;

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
		LayoutParams piv = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		piv.leftMargin = 5;
		piv.rightMargin = 10;
		piv.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		piv.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(piv);
		this.addView(icon);

		sideTip = new TextView(context);
		sideTip.setId(SIDETIP_ID);
		sideTip.setTextSize(f_normal*3/4+f_small*3/4);
		sideTip.setGravity(Gravity.CENTER);
		LayoutParams piv2 = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		piv2.leftMargin = 10;
		piv2.rightMargin = 5;
		piv2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		piv2.addRule(RelativeLayout.CENTER_VERTICAL);
		sideTip.setLayoutParams(piv2);
		this.addView(sideTip);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rip = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rip.addRule(RelativeLayout.LEFT_OF, this.SIDETIP_ID);
		rip.addRule(RelativeLayout.RIGHT_OF, this.ICON_ID);
		rip.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(layout, rip);

		title = new TextView(context);
		title.setId(TITLE_ID);
		title.setGravity(Gravity.LEFT);
		title.setTextColor(0xff505050);
		title.setTextSize(f_normal);
		title.setSingleLine();
		Typeface t = Typeface.defaultFromStyle(Typeface.BOLD);
		title.setTypeface(t);
		layout.addView(title);

		summary = new TextView(context);
		summary.setId(SUMMARY_ID);
		summary.setGravity(Gravity.LEFT);
		summary.setTextColor(0xff626262);
		summary.setTextSize(f_small);
		layout.addView(summary);

		footer = new TextView(context);
		footer.setId(FOOTER_ID);
		footer.setGravity(Gravity.LEFT);
		footer.setTextColor(0xff626262);
		footer.setTextSize(f_small);

		layout.addView(footer);

	}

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
