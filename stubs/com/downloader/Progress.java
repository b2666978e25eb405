// Stands in for PRDownloader's Progress (com.mindorks.android:prdownloader, not served): the bytes
// done and the total of a download.
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
