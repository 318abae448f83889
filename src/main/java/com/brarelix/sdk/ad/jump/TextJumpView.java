package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.BrowserCloseListener;
import com.brarelix.sdk.base.web.BrowserView;
import com.brarelix.sdk.base.web.JumpView;

/**
 * 图文页：标题栏下显示extraUrl的网页，展示时上报url
 */
public final class TextJumpView extends JumpView implements BrowserCloseListener {

	private TextView titleView;
	private BrowserView browserView;
	private String url;
	private String extraUrl;

	public TextJumpView(Context context) {
		super(context);
	}

	@Override
	protected final void initAttrs(Context context, AttributeSet attrs) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		// The title stays hidden until setTitle gets a non-blank title, so an untitled page uses
		// the full height.
		titleView.setVisibility(GONE);
		layout.addView(titleView, FtViewHelper.fwlayout);
		browserView = new BrowserView(context);
		browserView.setCloseListener(this);
		// A zero height with weight 1 gives the browser all the space left under the title.
		layout.addView(browserView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		addView(layout, new RelativeLayout.LayoutParams(FtViewHelper.fflayout));
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setExtraUrl(String extraUrl) {
		this.extraUrl = extraUrl;
	}

	public final void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(StringUtils.isNotBlank(title) ? VISIBLE : GONE);
	}

	@Override
	public final void onClose() {
		dismiss();
	}

	@Override
	public final void show() {
		// extraUrl is the page that loads; url only feeds the report in notifyShown. Both must be
		// set before show.
		browserView.loadUrl(extraUrl);
		super.show();
	}

	@Override
	public final void notifyShown() {
		super.notifyShown();
		ReportSender.sendReport(getContext(), new TaskItem("", url, null, 0), null);
	}

	@Override
	protected final boolean shouldUseDecorView() {
		return true;
	}
}
