/*
 * Sums file sizes under the internal and external cache folders, skipping the external one when it
 * is absent, and empties both while keeping the folders themselves; clear and cancel do the same
 * as clearCache.
 */
package com.ralvemex.supertheater.utils

import android.content.Context
import com.ralvemex.supertheater.MintsApplication
import java.io.File
import java.util.Locale

/** Size and clearing of the app's cache folders (internal and external cache). */
object CacheUtils {
    fun getCacheSize(context: Context): String {
        val bytes = cacheDirs(context).sumOf { sizeOf(it) }
        return formatSize(bytes)
    }

    fun clearCache() {
        val context = MintsApplication.getContext() ?: return
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    fun clear() = clearCache()

    fun cancel() = clearCache()

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    private fun formatSize(bytes: Long): String {
        val kb = bytes / 1024.0
        return when {
            // 3,145,728 bytes is 3072 KB and prints as 3.0MB; an empty cache prints as 0KB.
            kb < 1024 -> String.format(Locale.US, "%.0fKB", kb)
            kb < 1024 * 1024 -> String.format(Locale.US, "%.1fMB", kb / 1024)
            else -> String.format(Locale.US, "%.1fGB", kb / 1024 / 1024)
        }
    }
}
