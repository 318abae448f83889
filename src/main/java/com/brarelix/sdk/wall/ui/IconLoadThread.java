/*
 * Background thread that fetches each ad's icon. It tries the local image store first, then falls
 * back to an HTTP download that is saved for next time. It scales the bitmap to 3/20 of the screen
 * width, attaches it to the ad, and posts message 112 so the UI thread refreshes the list. It
 * walks a copy of the ad list taken under the view's lock.
 */
package com.brarelix.sdk.wall.ui;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.bitmap.AdImageStorage;
import com.brarelix.sdk.base.bitmap.BitmapLoader;
import com.brarelix.sdk.base.device.FtDevice;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.wall.ad.AdContent;

import java.util.ArrayList;

final class IconLoadThread extends Thread {
	private WallListView owner;

	IconLoadThread(WallListView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.wallData != null && owner.wallData.getAds() != null
				&& owner.wallData.getAds().size() > 0) {
			// 界面再次显示时moveInstalledToEnd会重排列表，所以遍历它的副本
			ArrayList ads;
			// The lock covers only the copy. The ad objects themselves are shared, so setImage
			// below writes to objects that the UI thread also reads.
			synchronized (owner) {
				ads = new ArrayList(owner.wallData.getAds());
			}
			for (int i = 0; i < ads.size(); i++) {
				AdContent ad = (AdContent) ads.get(i);

				if (ad != null) {
					if (StringUtils.isNotEmpty(ad.getViewUrl())) {
						Bitmap bitmap = AdImageStorage.loadAdImage(ad.getViewUrl());
						if (bitmap == null) {
							byte[] bytes = FtHttp.getData(owner.getContext(),
									ad.getViewUrl());
							bitmap = BitmapLoader.loadFromBytes(null, bytes);

							// Bytes are saved only when they decode to a bitmap, so a failed or
							// empty download is tried again on the next run.
							if (bitmap != null) {
								AdImageStorage.saveAdImage(ad.getViewUrl(),
										bytes);
							}
						}

						if (bitmap != null) {
							// 修改宽度
							if (bitmap.getWidth() != FtDevice.getScreenWidth(owner.getContext()) * 3 / 20) {
								bitmap = BitmapLoader.scaleAndCacheFitWidth(null,
										bitmap, FtDevice.getScreenWidth(owner.getContext()) * 3 / 20);
							}

							ad.setImage(bitmap);
							// One message is sent for each icon that loads, so the list is
							// refreshed once per icon.
							if (owner.uiHandler != null) {
								// 通知图标已加载
								owner.uiHandler
										.sendEmptyMessage(112);
							}
						}
					}
				}
			}
		}

	}
}
