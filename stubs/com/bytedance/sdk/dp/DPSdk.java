// Stand-in for the drama-content SDK's entry point DPSdk (com.bytedance.sdk.dp), which no public
// registry serves. Only the members the app calls. start() succeeds asynchronously on the main thread
// once init has run; widgets are plain local fragments (see DPWidgets).
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DPSdk {
    public interface StartListener {
        void onStartComplete(boolean success, String msg);
    }

    public interface IDPWidgetFactory {
        IDPWidget createDramaDetail(DPWidgetDramaDetailParams params);

        IDPWidget createDraw(DPWidgetDrawParams params);
    }

    private static Context appContext;
    private static boolean started;

    private DPSdk() {
    }

    /**
     * settingsAssetName and config are ignored in this stub; the SDK reads its settings from that
     * asset.
     */
    public static void init(Context context, String settingsAssetName, DPSdkConfig config) {
        appContext = context.getApplicationContext();
    }

    public static void start(StartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            started = appContext != null;
            listener.onStartComplete(started, started ? "success" : "not init");
        });
    }

    public static boolean isStartSuccess() {
        return started;
    }

    public static IDPWidgetFactory factory() {
        return new IDPWidgetFactory() {
            @Override
            public IDPWidget createDramaDetail(DPWidgetDramaDetailParams params) {
                return new DPWidgets.DramaDetailWidget(params);
            }

            @Override
            public IDPWidget createDraw(DPWidgetDrawParams params) {
                return new DPWidgets.DrawWidget(params);
            }
        };
    }
}
