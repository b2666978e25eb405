// Stand-in for the Pangle/GroMore ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk), which no
// public registry serves. Only the members the app calls. No network: every ad is a plain local view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static boolean started;
    private static Context appContext;

    public interface Callback {
        default void success() {
        }

        default void fail(int code, String msg) {

        }
    }

    private TTAdSdk() {
    }

    /**
     * The config is ignored here; the real SDK reads its app id from it.
     */
    public static void init(Context context, TTAdConfig config) {
        appContext = context.getApplicationContext();
    }

    /** Starts asynchronously on the main thread; fails if init was never called. */
    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appContext == null) {
                callback.fail(4000, "sdk not init");
                return;
            }
            started = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return started;
    }

    static Context getAppContext() {
        return appContext;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
