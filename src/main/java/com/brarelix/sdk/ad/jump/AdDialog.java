package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.BrowserCloseListener;
import com.brarelix.sdk.base.web.BrowserView;
import com.brarelix.sdk.base.web.JumpView;

/**
 * 网页对话框：在半透明底上显示广告的网页，关闭网页即关闭对话框
 */
public final class AdDialog extends JumpView implements BrowserCloseListener {

	private BrowserView browserView;
	private String url;

	public AdDialog(Context context) {
		super(context);
	}

	@Override
	protected final void initAttrs(Context context, AttributeSet attrs) {
		// Alpha 0x88 lets the screen show through inside the 16 dp margins around the page.
		setBackgroundColor(0x88000000);
		browserView = new BrowserView(context);
		browserView.setCloseListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FtViewHelper.fflayout);
		int margin = StringUtils.dipToPx(16);
		lp.setMargins(margin, margin, margin, margin);
		addView(browserView, lp);
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public final void onClose() {
		dismiss();
	}

	@Override
	protected final boolean shouldUseDecorView() {
		return true;
	}

	@Override
	public final void show() {
		// The page loads only on show, so setUrl must come first; a later setUrl takes effect at
		// the next show.
		browserView.loadUrl(url);
		super.show();
	}
}
