package com.ralvemex.supertheater.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils

object PackageUtil {
    /*
     * 根据包名判断应用是否安装
    */
    fun isPackageInstalled(ctx: Context, pkg: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = ctx.packageManager.getPackageInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // A missing package is signalled by NameNotFoundException, which leaves packageInfo null.
        return packageInfo != null
    }


    /**
     * Returns "" when the context is null, the key is empty, the package lookup fails or there is
     * no metadata bundle or no string under the key.
     */
    fun getMetaDataString(context: Context?, key: String): String {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                val pm = context.packageManager
                if (pm != null) {
                    val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    val meta = ai.metaData
                    return if (meta != null) meta.getString(key) ?: "" else ""
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return ""
    }
}
