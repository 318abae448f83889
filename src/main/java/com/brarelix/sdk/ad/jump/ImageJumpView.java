package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.JumpView;

/**
 * 大图：在深色底上居中显示，展示时上报url，点击关闭
 */
public final class ImageJumpView extends JumpView implements View.OnClickListener {

	private ImageView imageView;
	private String url;

	public ImageJumpView(Context context) {
		super(context);
	}

	@Override
	protected final void initAttrs(Context context, AttributeSet attrs) {
		setBackgroundColor(0xcc000000);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The ImageView has no listener of its own, so a tap anywhere, image included, reaches
		// this view and closes it.
		setOnClickListener(this);
		addView(imageView, FtViewHelper.fflayout);
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
	}

	@Override
	public final void notifyShown() {
		super.notifyShown();
		// The report is sent on every notifyShown, after the base class has handled it.
		ReportSender.sendReport(getContext(), new TaskItem("", url, null, 0), null);
	}

	@Override
	protected final boolean shouldUseDecorView() {
		return true;
	}
}
