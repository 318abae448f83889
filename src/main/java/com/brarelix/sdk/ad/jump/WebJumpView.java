/*
 * In-app browser overlay that embeds a BrowserView and registers itself for that view's close and
 * page callbacks. Page start, progress and finish events are forwarded to the jump listener, and a
 * close request from the browser dismisses the overlay. show() loads the URL given to setUrl and
 * then shows the view. Each finished page load sends a report.
 */
package com.brarelix.sdk.ad.jump;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.ad.report.ReportSender;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.BrowserCloseListener;
import com.brarelix.sdk.base.web.BrowserView;
import com.brarelix.sdk.base.web.PageEventListener;

public final class WebJumpView extends com.brarelix.sdk.base.web.JumpView implements BrowserCloseListener, PageEventListener {

    private BrowserView webView;
    private String url;
    
    public WebJumpView(Context context) {
        super(context);
    }
    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        // The browser fills the whole overlay and calls back into this view for both closing and
        // page events.
        webView = new BrowserView(getContext());
        webView.setCloseListener(this);
        webView.setBrowserListener(this);
        addView(webView, FtViewHelper.fflayout);
    }
    @Override
    public void onClose() {
        dismiss();
    }
    @Override
    public void onPageStarted(WebView view, String url) {
        // The jump listener is optional, so each forwarding callback checks it for null first.
        if (jumpListener != null) {
            jumpListener.onJumpViewLoadStarted(this);
        }
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        if (jumpListener != null) {
            jumpListener.onJumpViewLoadFinished(this);
        }
        // A report is sent on every finished load; its task item carries no URL and no publisher
        // id.
        TaskItem data = new TaskItem("", null, null, 0);
        ReportSender.sendReport(getContext(), data, null);
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (jumpListener != null) {
            jumpListener.onJumpViewLoadProgressChanged(this, newProgress);
        }
    }
    public void setUrl(String url) {
        this.url = url;
    }
    @Override
    protected boolean shouldUseDecorView() {
        return true;
    }
    @Override
    public void show() {
        // A null or blank URL skips loading, but the overlay is still shown.
        if (webView != null && StringUtils.isNotBlank(url)) {
            webView.loadUrl(url);
        }
        super.show();
    }
}
