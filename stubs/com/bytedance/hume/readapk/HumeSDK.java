// Stand-in for ByteDance's HumeSDK (com.bytedance.hume.readapk), which reads the sub-channel written
// into the APK's signing block. Only the member the app calls. This build carries no such channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {
    private HumeSDK() {
    }

    /** The APK's sub-channel, or "" when the APK carries none. */
    public static String getChannel(Context context) {
        return "";
    }
}
