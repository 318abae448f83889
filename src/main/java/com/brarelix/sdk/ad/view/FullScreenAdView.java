/*
 * Shows a cached full-screen image ad over the activity with a top-right close button, and closes
 * it on a click or after a timed delay. showFullScreenAd checks the enable flag, the activity, the
 * cached ad data and its stored image. It then stretches the image to screen size, builds the view
 * and calls show. notifyShown records the show time, schedules the auto-close task, sends the
 * report and notifies the listener. dismiss cancels any pending timer before the base class closes
 * the view, and notifyDismissed sends the close callback.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.color.CloseButtonFactory;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.manager.FullScreenAdCache;
import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.base.bitmap.AdImageStorage;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.JumpView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗口，用于显示大视窗等
 */
public final class FullScreenAdView extends JumpView {

    private String adTag;
    private String adIdentify;
    private AdData adData;
    private FtadStatusListener statusListener;

    private Timer timer;
    /**
     * There is one task per view. A TimerTask can be scheduled only once, so notifyShown must run
     * at most once per view, or Timer.schedule throws IllegalStateException.
     */
    private final TimerTask closeTask = new AutoCloseTask(this);

    private FullScreenAdView(Context context) {
        super(context);
    }

    /**
     * Returns true only after a view was built and show was called. Every false return happens
     * before any view is built and before any listener call.
     */
    public static boolean showFullScreenAd(String tag, Activity activity, String identify, FtadStatusListener listener) {
        if (!AdConfig.fullScreenEnabled) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        AdData ad = FullScreenAdCache.getFullScreenAdInfo(activity.getApplicationContext());
        if (!AdData.isValid(ad)) {
            return false;
        }

        // If no stored image exists for the ad's url, the attempt ends with false.
        Bitmap bitmap = AdImageStorage.loadAdImage(ad.url);
        if (bitmap == null) {
            return false;
        }

        int width = FtDevice.getScreenWidth(activity.getApplicationContext());
        int height = FtDevice.getScreenHeight(activity.getApplicationContext());
        // The image is stretched to exact screen width and height with filtering off, so its
        // aspect ratio is not kept.
        Bitmap background = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // createScaledBitmap may hand back the source itself when no scaling is needed
        if (background != bitmap) {
            bitmap.recycle();
        }

        if (background != null) {
            FullScreenAdView view = new FullScreenAdView(activity);
            view.adTag = tag;
            view.activity = activity;
            view.adIdentify = identify;
            view.statusListener = listener;
            view.adData = ad;

            if (background != null) {
                ImageView imageView = new ImageView(view.getContext());
                imageView.setImageBitmap(background);
                // Touches on the image are consumed and do nothing. The close button, added
                // afterwards so it sits on top, is the only early way out.
                imageView.setOnTouchListener(new ConsumeTouchListener(view));
                view.addView(imageView, FtViewHelper.fflayout);

                ImageView closeBtn = CloseButtonFactory.createCloseButton(view.getContext());
                closeBtn.setOnClickListener(new CloseClickListener(view));
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The 4 dp margin keeps the button off the top-right corner.
                int indent = StringUtils.dipToPx(4);
                rlp.setMargins(indent, indent, indent, indent);
                view.addView(closeBtn, rlp);
            }
            view.show();
            return true;
        }

        return false;
    }

    /**
     * The display time comes from showTime in seconds, clamped to 5 through 8. A null, unparsable
     * or "3" value gives 5 seconds, "6" gives 6, and "20" gives 8.
     */
    @Override
    public final void notifyShown() {
        FullScreenAdCache.updateLastShowTime(getContext(), adData);

        int duration = 0;
        if (adData.showTime != null) {
            try {
                duration = Integer.parseInt(adData.showTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                duration = 0;
            }
        }
        int seconds = 5;
        if (duration > seconds) {
            seconds = duration;
        }
        // duration is reused here as the upper bound of 8 seconds.
        duration = 8;
        if (seconds > duration) {
            seconds = duration;
        }

        timer = new Timer();
        // closeTask runs on the Timer's own thread, not the UI thread, after the clamped number of
        // seconds times 1000 ms.
        timer.schedule(closeTask, seconds * 1000);

        TaskItem taskItem = new TaskItem("", adData.reportUrl, null, 0);
        ReportSender.sendReport(getContext(), taskItem, adTag);
        // The listener gets a success callback and then a full-screen-show callback, in that
        // order.
        if (statusListener != null) {
            statusListener.onShowAdSuccess(adIdentify);
            statusListener.onAdFullScreenShow(adIdentify);
        }
    }

    /**
     * No XML attributes are read. The constructor is private, so views come only from
     * showFullScreenAd.
     */
    @Override
    protected final void initAttrs(Context context, AttributeSet attrs) {
    }

    @Override
    protected final boolean shouldUseDecorView() {
        return true;
    }

    /**
     * Cancelling and clearing the timer first stops the auto-close task from firing after a manual
     * close. It also makes any second dismiss skip this block.
     */
    @Override
    public final void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.dismiss();
    }

    @Override
    public final void notifyDismissed() {
        if (statusListener != null) {
            statusListener.onAdFullScreenClose(adIdentify);
        }
    }
}
