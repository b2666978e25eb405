/*
 * Checks that a string is non-empty, http or https, and accepted by URLUtil.
 */
package logging;

import android.text.TextUtils;
import android.webkit.URLUtil;

/** An http(s) URL that parses. */
public class UrlUtils {
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && URLUtil.isValidUrl(url);
    }
}
