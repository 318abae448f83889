/*
 * Handles taps on list rows, whose Integer tag is the row's position in the wall's ad list.
 * Non-clickable ads open a web page through WebPageFactory with the click URL and the stat URL.
 * Clickable ads name a package. If that app is installed, it is launched and a status task is
 * reported. If not, and external storage is writable, a status task is reported and
 * WallTaskService is asked to download the app.
 */
package com.brarelix.sdk.wall.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brarelix.sdk.base.file.FtFileSd;
import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtPkgHelper;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.task.TaskItem;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.wall.ad.AdContent;
import com.brarelix.sdk.wall.task.TaskStarter;

final class ItemClickListener implements View.OnClickListener {
	private WallListView owner;
	
	ItemClickListener(WallListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.getTag() != null
				&& v.getTag() instanceof Integer
				&& owner.wallData.getAds() != null) {
			// 处理应用列表项点击
			int pos = (Integer) v.getTag();
			// The range check drops taps whose tag no longer points inside the current ad list,
			// for example after the list was replaced by a new load.
			if (pos >= 0 && pos < owner.wallData.getAds().size()) {
				AdContent ad = (AdContent) owner.wallData.getAds().get(pos);
				if (ad != null) {
					if (!ad.isClickable()) {
						// 无点击时，跳转页面
						Bundle args = new Bundle();
						args.putString("url", ad.getClickUrl());
						args.putString("clickstaturl", ad.getClickStatUrl());
						FtActivity.sendIntentToFtActivity(owner.getContext(),
								args, WebPageFactory.class, 0);
					} else {
						// 点击数据处理
						String url = ad.getClickUrl();
						String title = ad.getViewParam1();
						String packageName = ad.getClickParam1();
						SdkLog.info(WallListView.TAG, pos + " " + packageName);

						// 有点击时，启动下载或者启动程序
						boolean installed = FtPkgHelper.isAppInstalled(owner.getContext(),
								packageName);
						if (installed) {
							// 已安装直接打开
							boolean opened = FtPkgHelper.openApp(owner.getContext(), packageName);
							// The stat task is sent only when the app actually launched.
							if (opened) {
								// The status code passed here (4) differs from the one used on
								// download (2) and from the one WebJumpView uses (1), so each
								// event is reported separately.
								TaskItem task = new TaskItem("", ad.getClickStatUrl(),
										StringUtils.getStatusText(4), 0);
								TaskStarter.execute(owner.getContext(), task);
							}
						} else {
							// The stat is sent before the download request, so it is reported even
							// if the download itself does not complete.
							if (FtFileSd.canSdWrite()) {
								TaskItem task = new TaskItem("", ad.getClickStatUrl(),
										StringUtils.getStatusText(2), 0);
								TaskStarter.execute(owner.getContext(), task);

								// 没有安装启动下载
								Bundle args = new Bundle();
								args.putString("downloadclickstat",
										ad.getClickStatUrl());
								args.putString("downloadpkgname", packageName);
								args.putString("downloadtitle", title);
								args.putString("downloadurl", url);
								FtService.sendIntentToFtService(owner.getContext(), args,
										WallTaskService.class);
							} else {
								// When storage is not writable, only a short toast is shown, and
								// no task or download is started.
								Toast.makeText(owner.getContext(), "", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
	}
}
