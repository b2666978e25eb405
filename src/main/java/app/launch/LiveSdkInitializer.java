package app.launch;

import android.app.Application;

import com.ralvemex.supertheater.utils.LogUtils;

/**
 * Start-up hook for live content. Live rooms come with the drama-content SDK, which
 * DPSdkManager starts from MainActivity, so there is nothing more to start here.
 */
public final class LiveSdkInitializer {
    private LiveSdkInitializer() {
    }

    /**
     * Only logs a line; application plays no part, so calling this more than once does nothing
     * more.
     */
    public static void init(Application application) {
        LogUtils.logInfo("LiveSdkInitializer", "live content comes with the drama-content SDK");
    }
}
