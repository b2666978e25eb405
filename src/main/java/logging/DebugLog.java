package logging;

import android.util.Log;

/** Error log lines under a tag; e and error are the same. */
public class DebugLog {
    /**
     * Both log at ERROR level, and neither takes a throwable or stack trace.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
