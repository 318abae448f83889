/*
 * Runs the shared downloader's download on a worker thread, then clears the global in-progress
 * flag so another download may start.
 */
package com.solsalio.Public;

class InstallThread extends Thread {
    final ApkDownloader downloader;

    InstallThread(ApkDownloader apkdownloader) {
        super();
        downloader = apkdownloader;
    }

    @Override
    public void run() {
        // After an SD card error, download(false) runs only while the downloader is visible.
        if (downloader.errorState == DownloadStatus.SdcardError) {
            if (downloader.visible)
                downloader.download(false);
        } else
            downloader.download(true);
        ApkDownloader.isDownloading = false;
    }
}
