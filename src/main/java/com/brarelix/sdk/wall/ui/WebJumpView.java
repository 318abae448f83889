/*
 * Web page screen opened for non-clickable ads. It hosts a BrowserView that fills the view and
 * loads the URL set by WebPageFactory each time the view is shown. After the first page finishes
 * loading, it reports a status task to the click stat URL once. When the browser asks to close, a
 * dismiss request goes to the jump listener.
 */
package com.brarelix.sdk.wall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.base.viewtool.FtViewHelper;
import com.brarelix.sdk.base.web.BrowserCloseListener;
import com.brarelix.sdk.base.web.BrowserView;
import com.brarelix.sdk.base.web.JumpView;
import com.brarelix.sdk.base.web.PageEventListener;
import com.brarelix.sdk.wall.task.TaskStarter;

public final class WebJumpView extends JumpView implements BrowserCloseListener, PageEventListener {
    /**
     * Per-instance guard, so redirects or later pages in the same view do not report the stat
     * again.
     */
    private boolean firstLoad = true;

    private String url;
    private String clickStatUrl;

    private BrowserView webView;

    public WebJumpView(Context context) {
        super(context);
    }


    @Override
    protected final boolean shouldUseDecorView() {
        return true;
    }

    @Override
    public final void notifyShown() {
        super.notifyShown();
        if (webView != null) {
            // The URL must be set before the view is shown; every show loads it again.
            webView.loadUrl(url);
        }
    }

    @Override
    protected final void initAttrs(Context context, AttributeSet attrs) {
        webView = new BrowserView(context);
        webView.setCloseListener(this);
        webView.setBrowserListener(this);

        addView(webView, FtViewHelper.fflayout);
    }


    @Override
    public final void onClose() {
        if (jumpListener != null) {
            jumpListener.onJumpViewDismiss(this);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Only the first finished page sends the stat, with status code 1.
        if (firstLoad) {
            firstLoad = false;
            TaskItem task = new TaskItem("", clickStatUrl, StringUtils.getStatusText(1), 0);
            TaskStarter.execute(getContext(), task);
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
    }


    /**
     * WebPageFactory calls these setters right after construction, before notifyShown reads the
     * URL.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setClickStatUrl(String clickStatUrl) {
        this.clickStatUrl = clickStatUrl;
    }
}
