// Stands in for PRDownloader (com.mindorks.android:prdownloader, not served): only the calls the
// app makes. The app starts no download through it, so cancelAll has nothing to cancel.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private static PRDownloaderConfig config;

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static void cancelAll() {
    }
}
