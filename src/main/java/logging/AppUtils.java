package logging;

import android.content.Context;

/** The installed version name, or "" when the package can't be read. */
public class AppUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, a missing package included, reads as "", so callers need no try block.
            return "";
        }
    }
}
