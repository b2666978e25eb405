/*
 * Kotlin entry to AppUtils.getVersionName, which returns "" on failure.
 */
package logging

import android.content.Context

object VersionUtil {
    fun getVersionName(context: Context): String = AppUtils.getVersionName(context)
}
