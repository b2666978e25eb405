/*
 * Holds date format patterns and checks whether a millisecond timestamp is more than a given
 * number of minutes old.
 */
package com.ralvemex.supertheater.utils

object DateUtil {

    private var dashDatePattern = "yyyy-MM-dd"
    private var compactDatePattern = "yyyyMMdd"
    private var dayPattern = "dd"
    private var chineseMonthDayPattern = "MM月dd日"
    private var slashDatePattern = "yyyy/MM/dd"
    private var timePattern = "HH:mm:ss"
    private var dotDatePattern = "yyyy.MM.dd"
    private var dateTimePattern = "yyyy-MM-dd HH:mm:ss"
    private var compactDateTimePattern = "yyyyMMddHHmmss"
    private var millisPattern = "yyyyMMdd_HHmmssSS"
    private var chineseDatePattern = "yyyy年MM月dd日"

    /**
     * 返回过了某一分钟
     */
    fun isExpired(oldTimeMillis: Long, theMinute: Int): Boolean {
        // Elapsed time is cut to whole minutes and must be strictly greater. For example, 180,000
        // ms with theMinute 2 gives 3 and expires, while 150,000 ms gives 2 and does not. A
        // timestamp of 0 or less never expires.
        val cha = System.currentTimeMillis() - oldTimeMillis
        val mins = cha / (1000 * 60)
        return mins > theMinute && oldTimeMillis > 0
    }
}
