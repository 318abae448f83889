/*
 * Handler that, on any message, opens the system package installer for the APK the shared
 * downloader saved, then reports the download on a background thread. The message content is
 * ignored; the file location, task info and report options all come from ApkDownloader fields.
 */
package com.solsalio.Public;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solsalio.Controller.ReportThread;

import java.util.ArrayList;
import java.util.List;

class InstallHandler extends Handler {
    final ApkDownloader downloader;

    InstallHandler(ApkDownloader apkdownloader) {
        super();
        downloader = apkdownloader;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse((new StringBuilder("file://")).append(downloader.downloadDir).append("/").append(downloader.apkFileName)
                    .toString()), "application/vnd.android.package-archive");
            downloader.appContext.startActivity(intent);
            List list = new ArrayList(1);
            list.add(downloader.taskInfo);

            Log.i(ExchangeConstants.LOG_TAG, "download : " + downloader.taskInfo.title);
            (new ReportThread(1, downloader.appContext, list, downloader.downloadType, downloader.getIconStyle(downloader.appContext), downloader.option)).start();
        } catch (Exception ex) {
            // Any failure here, including no activity for the intent, clears the downloader's
            // success flag instead of propagating.
            Log.e("can not install", ex.getMessage());
            downloader.success = false;
        }
    }

}
