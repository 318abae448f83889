package com.brarelix.sdk.notify.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.notify.task.TaskScheduler;

/**
 * 下载详情页：图标、标题、类型和大小、介绍、下载按钮和图片；点击下载后启动下载并关闭
 */
public final class DownloadPageView extends JumpView implements View.OnClickListener {

	private ImageView iconView;
	private TextView titleView;
	private TextView infoView;
	private TextView contentView;
	private ImageView pictureView;
	private Button downloadButton;

	private Bundle data;

	public DownloadPageView(Context context) {
		super(context);
	}

	@Override
	protected final void initAttrs(Context context, AttributeSet attrs) {
		setBackgroundColor(Color.WHITE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// These paddings are in pixels, not dip.
		layout.setPadding(10, 10, 10, 10);

		LinearLayout header = new LinearLayout(context);
		iconView = new ImageView(context);
		header.addView(iconView, FtViewHelper.wwlayout);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(10, 0, 0, 0);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		texts.addView(titleView);
		infoView = new TextView(context);
		infoView.setTextColor(Color.DKGRAY);
		texts.addView(infoView);
		header.addView(texts, FtViewHelper.wwlayout);
		layout.addView(header, FtViewHelper.fwlayout);

		contentView = new TextView(context);
		contentView.setTextColor(Color.DKGRAY);
		layout.addView(contentView, FtViewHelper.fwlayout);
		downloadButton = new Button(context);
		downloadButton.setText("下载");
		downloadButton.setOnClickListener(this);
		layout.addView(downloadButton, FtViewHelper.fwlayout);
		pictureView = new ImageView(context);
		pictureView.setAdjustViewBounds(true);
		layout.addView(pictureView, FtViewHelper.fwlayout);

		ScrollView scroll = new ScrollView(context);
		scroll.addView(layout, FtViewHelper.fwlayout);
		addView(scroll, FtViewHelper.fflayout);
	}

	/**
	 * 显示推送广告的下载信息
	 * 
	 * @param data
	 */
	public final void setData(Bundle data) {
		this.data = data;
		// A missing key gives a null bitmap, which leaves the image empty.
		iconView.setImageBitmap((Bitmap) this.data.getParcelable("downicon"));
		titleView.setText(this.data.getString("downtitle"));
		// concat writes "null" for a missing type or size.
		infoView.setText(StringUtils.concat(this.data.getString("downtype"), "  ", this.data.getString("downsize")));
		contentView.setText(this.data.getString("downcontent"));
		pictureView.setImageBitmap((Bitmap) this.data.getParcelable("downbitmap"));
	}

	@Override
	public final void onClick(View v) {
		// Needs setData to have run first. Status 2 goes out as "&status=2"; without clickstaturl
		// the task has no url and counts as done unsent.
		TaskItem task = new TaskItem("", data.getString("clickstaturl"), StringUtils.getStatusText(2), 0);
		TaskScheduler.enqueueTask(getContext(), task);

		Bundle args = new Bundle();
		args.putString("downloadclickstat", data.getString("clickstaturl"));
		args.putString("downloadtitle", data.getString("downtitle"));
		args.putString("downloadurl", data.getString("downurl"));
		args.putString("downloadpkgname", data.getString("downpkgname"));
		// getInt gives 0 when notificationid is absent.
		args.putInt("downloadnotiid", data.getInt("notificationid"));
		FtService.sendIntentToFtService(getContext(), args, NotifyTaskService.class);
		// Dismissed last, after getContext has served the report and the service.
		dismiss();
	}

	@Override
	protected final boolean shouldUseDecorView() {
		return false;
	}
}
