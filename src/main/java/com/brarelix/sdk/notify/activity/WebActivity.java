package com.brarelix.sdk.notify.activity;

import com.brarelix.sdk.wall.ui.WebPageFactory;

/**
 * FtActivity中的网页（推送点击类型1）："url"，首次加载完成时上报"clickstaturl"
 */
public class WebActivity extends WebPageFactory {
}
