/*
 * Shows a queued popup ad over the activity. It is either a stretched image (type "4") or a web
 * page (type "5"), each with a top-right close button. enqueue keeps at most one AdContent in a
 * static list. showFromQueue takes that item out, builds the matching content, and calls show only
 * if building succeeded. canReceiveAd tells callers whether popups are enabled and the slot is
 * free. notifyShown reports the click URL and notifies the listener.
 */
package com.brarelix.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.FtadStatusListener;
import com.brarelix.sdk.ad.color.CloseButtonFactory;
import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.FtadShowState;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.JumpView;

import java.util.ArrayList;

public final class PopupAdView extends JumpView {

    /**
     * This list is static, so it is shared by every caller. It is created on the first enqueue of
     * an AdContent, and enqueue keeps it at zero or one entries.
     */
    private static ArrayList pendingQueue;

    private String adTag;
    private String adIdentify;
    private FtadStatusListener statusListener;
    private String clickUrl;

    private PopupAdView(Activity activity) {
        super(activity);
    }

    // Called when the web content has finished loading; nothing to do yet.
    void onPageLoaded(boolean loaded) {
    }

    /**
     * Non-AdContent objects are ignored, and so is any item offered while one is pending. The
     * caller is not told which case happened.
     */
    public static final void enqueue(Object object) {
        if (object instanceof AdContent) {
            AdContent contentItem = (AdContent) object;
            if (pendingQueue == null) {
                pendingQueue = new ArrayList();
            }
            // The size check makes the queue a single slot: enqueuing A and then B keeps only A.
            if (pendingQueue.size() <= 0) {
                pendingQueue.add(contentItem);
            }
        }
    }

    /**
     * Returns true only when content was built and show was called.
     */
    public static final boolean showFromQueue(String tag, Activity activity, String identify, FtadStatusListener listener) {
        if (pendingQueue == null) {
            return false;
        }

        if (pendingQueue.size() <= 0) {
            return false;
        }

        // A null activity returns before the item is taken, so the item stays queued for a later
        // call.
        if (activity == null) {
            return false;
        }

        // The item is removed before it is validated, so an invalid item is dropped for good
        // rather than retried.
        AdContent contentItem = (AdContent) pendingQueue.get(0);
        pendingQueue.remove(contentItem);
        if (!AdContent.isValid(contentItem)) {
            return false;
        }

        // The view is built before the content is known to be usable. If building fails, the view
        // is never shown.
        PopupAdView view = new PopupAdView(activity);
        view.adTag = tag;
        view.activity = activity;
        view.adIdentify = identify;
        view.statusListener = listener;

        boolean successful = false;

        if (contentItem != null) {
            String adType = contentItem.getAdType();
            if (StringUtils.isNotEmpty(adType)) {
                // Type "4" needs a non-blank click URL and a non-null image. The image is
                // stretched to the screen's width and height.
                if (adType.equals("4")) {
                    if (contentItem != null) {
                        String clickUrl = contentItem.getClickUrl();
                        if (StringUtils.isNotBlank(clickUrl)) {
                            int width = FtDevice.getScreenWidth(view.getContext());
                            int height = FtDevice.getScreenHeight(view.getContext());
                            // A null image yields no bitmap, so this type falls through to the
                            // failure callback.
                            Bitmap bitmap = contentItem.getImage() == null ? null : Bitmap.createScaledBitmap(contentItem.getImage(), width, height, false);
                            if (bitmap != null) {
                                successful = true;
                                view.clickUrl = clickUrl;

                                ImageView imageView = new ImageView(view.getContext());
                                imageView.setImageBitmap(bitmap);
                                // Every touch on the image is consumed, so tapping it opens
                                // nothing; only the close button reacts.
                                imageView.setOnTouchListener(new PopupTouchListener(view));
                                view.addView(imageView, FtViewHelper.fflayout);

                                ImageView closeButton = CloseButtonFactory.createCloseButton(view.getContext());
                                closeButton.setOnClickListener(new PopupImageCloseListener(view));
                                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                int marginValue = StringUtils.dipToPx(4);
                                rlp.setMargins(marginValue, marginValue, marginValue, marginValue);
                                view.addView(closeButton, rlp);
                            }
                        }
                    }
                } else if (adType.equals("5")) {
                    if (contentItem != null) {
                        String webUrl = contentItem.getWebUrl();
                        String clickUrl = contentItem.getClickUrl();
                        if (StringUtils.isNotBlank(webUrl) && StringUtils.isNotBlank(clickUrl)) {
                            successful = true;
                            view.clickUrl = clickUrl;

                            WebView webView = new WebView(view.getContext());
                            webView.loadUrl(webUrl);
                            // This client keeps link navigation inside this WebView and reports
                            // when the page finishes.
                            webView.setWebViewClient(new PopupWebViewClient(view));
                            view.addView(webView, FtViewHelper.fflayout);

                            ImageView closeButton = CloseButtonFactory.createCloseButton(view.getContext());
                            closeButton.setOnClickListener(new PopupWebCloseListener(view));
                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(FtViewHelper.wwlayout);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            int marginValue = StringUtils.dipToPx(4);
                            rlp.setMargins(marginValue, marginValue, marginValue, marginValue);
                            view.addView(closeButton, rlp);
                        }
                    }
                }

                // The failure callback fires for a non-empty type that built nothing, including
                // any type other than "4" and "5". A null or empty type returns false with no
                // callback.
                if (view.statusListener != null && !successful) {
                    view.statusListener.onShowAdFailed(view.adIdentify, FtadShowState.ad_content_error);
                }
            }
        }

        if (successful) view.show();
        return successful;
    }

    /**
     * Returns true only when popups are enabled and the single slot is empty. A queue that was
     * never created counts as empty.
     */
    public static final boolean canReceiveAd() {
        return AdConfig.popupEnabled && (pendingQueue == null ? 0 : pendingQueue.size()) <= 0;
    }

    /**
     * clickUrl is reported under this view's tag only when it was set. The listener then gets
     * success and full-screen-show callbacks, in that order.
     */
    @Override
    public final void notifyShown() {
        if (StringUtils.isNotBlank(clickUrl)) {
            TaskItem taskItem = new TaskItem("", clickUrl, null, 0);
            ReportSender.sendReport(getContext(), taskItem, adTag);
        }
        if (statusListener != null) {
            statusListener.onShowAdSuccess(adIdentify);
            statusListener.onAdFullScreenShow(adIdentify);
        }
    }

    /**
     * No XML attributes are read. The constructor is private, so popups come only from
     * showFromQueue.
     */
    @Override
    protected final void initAttrs(Context context, AttributeSet attrs) {
    }

    @Override
    protected final boolean shouldUseDecorView() {
        return true;
    }

}
