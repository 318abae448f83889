package com.brarelix.sdk.ad.jump;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.JumpView;

/**
 * 大图加拨号：点击图片询问是否拨打电话（extraUrl），拨打时上报url
 */
public final class AdDialogView extends JumpView implements View.OnClickListener {

	private ImageView imageView;
	/**
	 * These are package-private, unlike imageView, so other classes in this package, such as the
	 * dialog listeners, can reach them.
	 */
	String phoneNumber;
	String trackingUrl;

	public AdDialogView(Context context) {
		super(context);
	}

	@Override
	protected final void initAttrs(Context context, AttributeSet attrs) {
		setBackgroundColor(0xcc000000);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Only the image takes clicks here, whereas ImageJumpView closes on a tap anywhere.
		imageView.setOnClickListener(this);
		addView(imageView, FtViewHelper.fflayout);
	}

	public final void setUrl(String url) {
		trackingUrl = url;
	}

	public final void setExtraUrl(String extraUrl) {
		phoneNumber = extraUrl;
	}

	public final void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(getContext()).setMessage(phoneNumber)
				.setPositiveButton("拨打", new CallPhoneDialogListener(this))
				.setNegativeButton("取消", new EmptyDialogListener(this)).show();
	}

	@Override
	protected final boolean shouldUseDecorView() {
		return true;
	}
}
