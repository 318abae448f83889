/*
 * Full-screen video overlay. show() saves an Activity host's requested orientation and switches it
 * to landscape. onShow() then adds a VideoView for the set path and starts playback, and dismiss()
 * writes the saved orientation back. Once the base class marks the view shown, the click URL is
 * sent as a report with no publisher id. The black background consumes every touch, and a close
 * button is added only when the view is dismissible.
 */
package com.brarelix.sdk.ad.jump;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.ad.color.CloseButtonFactory;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.JumpView;

public class VideoAdView extends JumpView {

    static final String logTag = VideoAdView.class.getSimpleName();
	private String videoPath;
	private String clickUrl;
	/**
	 * Filled in by show() only for an Activity context; before that it holds 0.
	 */
	private int savedOrientation;
    public VideoAdView(Context context) {
        super(context);
    }
    @Override
    public final void notifyShown() {
		super.notifyShown();
		// The report runs after the base class's shown handling and carries the click URL set
		// through setClickUrl.
		TaskItem data = new TaskItem("", clickUrl, null, 0);
		ReportSender.sendReport(getContext(), data, null);
	}
	@Override
    protected final void initAttrs(Context context, AttributeSet attrs) {
		setLayoutParams(FtViewHelper.fflayout);
		setBackgroundColor(0xff000000);
		// Consuming all touches keeps taps from falling through the overlay to what lies beneath
		// it.
		setOnTouchListener(new ConsumeTouchListener(this));
	}
	public final void setVideoPath(String path) {
		videoPath = path;
	}
	@Override
    protected final boolean shouldUseDecorView() {
		return true;
	}
	@Override
    public final void onShow() {
	    final VideoView videoView = new VideoView(getContext());
	    videoView.setVideoPath(videoPath);
	    addView(videoView, new RelativeLayout.LayoutParams(FtViewHelper.fflayout));
        // The close button sits at the top right with a 4 dp margin on every side.
        if (dismissible) {
    		ImageView closeButtonView = CloseButtonFactory.createCloseButton(getContext());
    		closeButtonView.setOnClickListener(new FullScreenClickListener(this));
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
    		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		int margin = StringUtils.dipToPx(4);
    		lp.setMargins(margin, margin, margin, margin);
    		addView(closeButtonView, lp);
        }
		// Playback starts as soon as the view is added, so setVideoPath must be called before
		// show.
		videoView.start();
    }
    public final void setClickUrl(String url) {
	    clickUrl = url;
	}
    @Override
    public final void show() {
        super.show();
        // The orientation is changed only when the context is an Activity; other contexts are left
        // alone.
        if (getContext() instanceof Activity) {
            savedOrientation = ((Activity)getContext()).getRequestedOrientation();
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    @Override
    public final void dismiss() {
        super.dismiss();
        // Restores the value saved in show(), matching the same Activity check.
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).setRequestedOrientation(savedOrientation);
        }
    }
}
