/*
 * Reads total RAM from the first line of /proc/meminfo, which is in kB, and returns it rounded up
 * to whole gigabytes as text.
 */
package com.ralvemex.supertheater.utils

import java.io.BufferedReader
import java.io.FileReader
import kotlin.math.ceil

/**
 * @des 内存工具类
 */
object MemoryUtil {
    //获取内存
    fun getTotalMemoryGb(): String {
        // Stays 0 if the file can't be read or parsed, which yields "0GB".
        var totalMemorySize: Long = 0;
        try {
            val reader = FileReader("/proc/meminfo")
            val br = BufferedReader(reader, 8192)
            val firstLine = br.readLine()
            val results: Array<String> = firstLine.split(Regex("\\s+")).toTypedArray()

            // 第一行形如 "MemTotal: 3916064 kB"，取数值部分
            totalMemorySize = results[1].toInt().toLong()
            br.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // One GB is 1048576 kB, so 3916064 kB gives about 3.73 and rounds up to "4GB".
        val GMemory = totalMemorySize.toFloat() / 1048576.0
        val ceil = ceil(GMemory).toInt()
        return "${ceil}GB"
    }
}
