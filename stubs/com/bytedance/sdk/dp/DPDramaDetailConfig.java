// Stand-in for the drama-content SDK's DPDramaDetailConfig (com.bytedance.sdk.dp), only the members the
// app calls.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.view.View;

/**
 * Apart from listener, every setter here ignores its argument and changes nothing; the SDK's
 * config keeps these settings.
 */
public class DPDramaDetailConfig {
    public interface CustomReport {
        void onReport(Context context, long dramaId);
    }

    IDPDramaListener listener;

    public static DPDramaDetailConfig obtain(String mode) {
        return new DPDramaDetailConfig();
    }

    public DPDramaDetailConfig bottomOffset(int offset) {
        return this;
    }

    public DPDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        return this;
    }

    public DPDramaDetailConfig hideLeftTopTips(boolean hide, View.OnClickListener listener) {
        return this;
    }

    public DPDramaDetailConfig showCellularToast(boolean show) {
        return this;
    }

    public DPDramaDetailConfig hideMore(boolean hide) {
        return this;
    }

    public DPDramaDetailConfig listener(IDPDramaListener listener) {
        this.listener = listener;
        return this;
    }

    public DPDramaDetailConfig setCustomReport(boolean enabled, CustomReport report) {
        return this;
    }
}
