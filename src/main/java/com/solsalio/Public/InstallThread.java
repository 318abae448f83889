package com.solsalio.Public;

class InstallThread extends Thread {
    final ApkDownloader downloader;

    InstallThread(ApkDownloader apkdownloader) {
        super();
        downloader = apkdownloader;
    }

    @Override
    public void run() {
        if (downloader.errorState == DownloadStatus.SdcardError) {
            if (downloader.visible)
                ApkDownloader.access$300(downloader, false);
        } else
            ApkDownloader.access$300(downloader, true);
        ApkDownloader.isDownloading = false;
    }
}
