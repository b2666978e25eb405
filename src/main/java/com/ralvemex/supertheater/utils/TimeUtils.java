/*
 * Turns a millisecond timestamp into a short relative label by comparing calendar fields of now
 * and the given time. A different year gives a full date, more than seven days a month and day,
 * one day yesterday, two to seven days a day count, and the same day hours, minutes or just now.
 * Fields are compared rather than elapsed time, so 23:59 yesterday seen at 00:01 is yesterday, and
 * 31 December seen on 1 January shows the full date.
 */
package com.ralvemex.supertheater.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatTimestamp(long timestamp) {

        Date date = new Date(timestamp);

        return formatRelativeDate(date);
    }

    private static String formatRelativeDate(Date date) {

        // All current fields are read before setTime reuses this calendar for the given date;
        // reading them afterwards would compare the date with itself.
        Calendar now = Calendar.getInstance();

        int currentYear = now.get(Calendar.YEAR);
        int currentDayOfYear = now.get(Calendar.DAY_OF_YEAR);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        int currentSecond = now.get(Calendar.SECOND);

        now.setTime(date);

        int thenYear = now.get(Calendar.YEAR);

        if (currentYear != thenYear) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            return dateFormat.format(date);
        }

        int thenDayOfYear = now.get(Calendar.DAY_OF_YEAR);

        int dayDifference = currentDayOfYear - thenDayOfYear;

        if (dayDifference > 7) {
            DateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            return dateFormat.format(date);
        }

        if (dayDifference > 0) {
            if (dayDifference == 1) {
                return "昨天";
            }
            return dayDifference + "天前";
        }

        int  thenHour = now.get(Calendar.HOUR_OF_DAY);
        int  thenMinute = now.get(Calendar.MINUTE);

        int hourDifference = currentHour - thenHour;

        if (hourDifference > 0) {
            // an hour that has not fully passed is not counted
            if (currentMinute < thenMinute) {
                if (hourDifference == 1) {
                    // Example: 15:50 seen at 16:10 gives (60 - 50) + 10 = 20; the two ints add up
                    // before the label text is appended.
                    return (60 - thenMinute) + currentMinute + "分钟前"; // ex. 45 minutes ago
                } else {
                    // Example: 14:50 seen at 16:10 has hourDifference 2 and reports 1 hour.
                    return (hourDifference - 1) + "小时前";
                }
            } else {
                // ex. 2pm - 4:15pm Showing hours
                return hourDifference + "小时前";
            }
        }

        int thenSecond = now.get(Calendar.SECOND);
        int minuteDifference = currentMinute - thenMinute;

        if (minuteDifference > 0) {
            // Example: 16:05:40 seen at 16:06:10 has minuteDifference 1 but fewer current seconds,
            // so it shows just now.
            if (currentSecond < thenSecond) {
                if (minuteDifference == 1) {
                    return "刚刚";
                }
                return (minuteDifference-1) + "分钟前";
            } else {
                // ex. 4:05:30pm - 4:09:31pm Showing minutes
                return minuteDifference + "分钟前";
            }
        } else {
            // within the same minute show "just now"
            return "刚刚";
        }
    }
}
