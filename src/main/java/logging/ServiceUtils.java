package logging;

import android.app.ActivityManager;
import android.content.Context;

/** Whether a service of this process's app, named by its full class name, is running. */
public class ServiceUtils {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will list.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // This is an exact match on the fully qualified class name, so a simple name never
            // matches.
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }
}
