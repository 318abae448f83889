/*
 * Routes an ad click to a handler chosen by the content's click type: an external browser, an
 * in-app web, image, text, dialog or video view, or a dedicated activity when one is registered
 * for the context. Only the browser branch sends a report itself. The other branches pass the
 * tracking URL on to the view or activity they open. Instances also serve as a plain record of a
 * click URL, a lifecycle state and a creation time.
 */
package com.brarelix.sdk.ad.jump;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.ad.view.FtadView;
import com.brarelix.sdk.base.bitmap.FtBitmapHelper;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtIntentHelper;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.web.JumpViewListener;
import com.brarelix.sdk.stat.data.LifecycleState;

public class ClickDispatcher {
    /**
     * Milliseconds since the epoch when the two-argument constructor ran; stays 0 after the
     * no-argument constructor.
     */
    public long timestamp;
    public LifecycleState statData;
    public String clickUrl;

    public ClickDispatcher() {
    }

    public ClickDispatcher(final String clickUrl, final LifecycleState statData) {
    	setClickUrl(clickUrl);
        setStatData(statData);
        timestamp = System.currentTimeMillis();
	}

    /**
     * Returns true when a browser launched, an activity intent was sent successfully or an in-app
     * view was shown. Returns false for a null view or content, invalid content, an unknown click
     * type, or an extra image that could not be scaled. Click types are compared as exact strings,
     * so "4.1" and "4.2" never match the "4" branch.
     */
    public static final boolean dispatchClick(final FtadView adView, final AdContent content, final JumpViewListener listener) {
        if (adView == null) {
            return false;
        }
        if (content == null) {
            return false;
        }
        if (!AdContent.isValid(content)) {
            return false;
        }
		// Type 2 opens the landing URL in an external browser. The tracking URL is reported only
		// when the launch succeeded and the ad manager exists with a non-empty publisher id, which
		// is passed along with the report.
		if (content.getClickType().equals("2")) {
			if (adView == null || adView.getContext() == null || content == null) {
				return false;
			}
			boolean result = FtIntentHelper.callBrowser(adView.getContext(), content.getLandingUrl());
			if (result && adView.getAdManager() != null && StringUtils.isNotEmpty(adView.getAdManager().getPublisherId())) {
				TaskItem data = new TaskItem("", content.getTrackingUrl(), null, 0);
				ReportSender.sendReport(adView.getContext(), data, adView.getAdManager().getPublisherId());
			}
			return result;

		} else if (content.getClickType().equals("1")) {
		    if (adView == null || adView.getContext() == null || content == null) {
                return false;
            }
		    // Type 1: when the SDK activity is registered for this context, UrlActivity receives
		    // the tracking URL under key adclickurl1. Otherwise a WebJumpView loads it, with the
		    // ad view as host.
		    if (FtActivity.isFtActivityReg(adView.getContext())) {
                Bundle bundle = new Bundle();
                bundle.putString("adclickurl1", content.getTrackingUrl());
                return FtActivity.sendIntentToFtActivity(adView.getContext(), bundle, UrlActivity.class, 0);

            } else {
    	        WebJumpView jumpView = new WebJumpView(adView.getContext());
                jumpView.setUrl(content.getTrackingUrl());
                jumpView.setJumpListener(listener);
                jumpView.setHostView(adView);
        	    jumpView.show();
                return true;
            }

		} else if (content.getClickType().equals("3")) {
            if (adView == null || adView.getContext() == null || content == null) {
                return false;
            }
            // The extra image is scaled to fit 90% of the screen in each direction. For example, a
            // 1080x1920 screen gives a 972x1728 box, since the int casts truncate. A null result
            // ends the click with false.
            Bitmap scaleBitmap = FtBitmapHelper.scaleBitmapToFitRect(content.getExtraImage(),
                    (int)(FtDevice.getScreenWidth(adView.getContext()) * 0.9),
                    (int)(FtDevice.getScreenHeight(adView.getContext()) * 0.9));
            if (scaleBitmap == null) {
                return false;
            }
            // The scaled bitmap travels to ImageActivity inside the bundle as a parcelable, next
            // to the tracking URL.
            if (FtActivity.isFtActivityReg(adView.getContext())) {
                Bundle bundle = new Bundle();
                bundle.putString("adclickurl1", content.getTrackingUrl());
                bundle.putParcelable("image", scaleBitmap);
                return FtActivity.sendIntentToFtActivity(adView.getContext(), bundle, ImageActivity.class, 0);

            } else {
                ImageJumpView jumpView = new ImageJumpView(adView.getContext());
                jumpView.setUrl(content.getTrackingUrl());
                jumpView.setBitmap(scaleBitmap);
                jumpView.setJumpListener(listener);
                jumpView.setHostView(adView);
                jumpView.show();
                return true;
            }

		} else if (content.getClickType().equals("4")) {
            if (adView == null || adView.getContext() == null || content == null) {
                return false;
            }
            TextJumpView jumpView = new TextJumpView(adView.getContext());
            jumpView.setUrl(content.getTrackingUrl());
            jumpView.setExtraUrl(content.getLandingUrl());
            jumpView.setJumpListener(listener);
            jumpView.setHostView(adView);
            jumpView.show();
            return true;
		    
		} else if (content.getClickType().equals("4.1")) {
			if (adView == null || adView.getContext() == null || content == null) {
				return false;
			}
			TextJumpView jumpView = new TextJumpView(adView.getContext());
			jumpView.setUrl(content.getTrackingUrl());
			jumpView.setTitle(content.getTitle());
			jumpView.setExtraUrl(content.getLandingUrl());
			jumpView.setJumpListener(listener);
			jumpView.setHostView(adView);
			jumpView.show();
			return true;
            
        } else if (content.getClickType().equals("4.2")) {
            if (adView == null || adView.getContext() == null || content == null) {
                return false;
            }
            Bitmap scaleBitmap = FtBitmapHelper.scaleBitmapToFitRect(content.getExtraImage(), (int)(FtDevice.getScreenWidth(adView.getContext()) * 0.9), (int)(FtDevice.getScreenHeight(adView.getContext()) * 0.9));
            if (scaleBitmap == null) {
                return false;
            }
            if (FtActivity.isFtActivityReg(adView.getContext())) {
                Bundle bundle = new Bundle();
                bundle.putString("adclickurl1", content.getTrackingUrl());
                bundle.putString("adclickurl3", content.getLandingUrl());
                bundle.putParcelable("image", scaleBitmap);
                return FtActivity.sendIntentToFtActivity(adView.getContext(), bundle, ImageExtraActivity.class, 0);

            } else {
                AdDialogView dialogView = new AdDialogView(adView.getContext());
                dialogView.setUrl(content.getTrackingUrl());
                dialogView.setExtraUrl(content.getLandingUrl());
                dialogView.setBitmap(scaleBitmap);
                dialogView.setJumpListener(listener);
                dialogView.setHostView(adView);
                dialogView.show();
                return true;
            }

        } else if (content.getClickType().equals("9")) {
            if (adView == null || adView.getContext() == null || content == null) {
                return false;
            }
            if (FtActivity.isFtActivityReg(adView.getContext())) {
                Bundle bundle = new Bundle();
                bundle.putString("adclickurl1", content.getTrackingUrl());
                bundle.putString("adclickurl3", content.getLandingUrl());
                return FtActivity.sendIntentToFtActivity(adView.getContext(), bundle, VideoActivity.class, 0);

            } else {
                VideoAdView jumpView = new VideoAdView(adView.getContext());
                jumpView.setClickUrl(content.getTrackingUrl());
                jumpView.setVideoPath(content.getLandingUrl());
                jumpView.setJumpListener(listener);
                jumpView.setHostView(adView);
                jumpView.show();
                return true;
            }

		} else {
			// nothing to do
			return false;
		}
	}

    public long getTimestamp() {
        return timestamp;
    }

    public LifecycleState getStatData() {
        return statData;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setStatData(LifecycleState statData) {
        this.statData = statData;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
