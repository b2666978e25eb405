/*
 * Static helpers that read a string from the application's manifest meta-data, reject input
 * containing characters in emoji and symbol ranges, and cut a list into fixed-size pages.
 */
package com.ralvemex.supertheater.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Returns null for a null context, an empty key, a missing entry or a non-string value, but
     * returns an empty string when the package lookup itself fails.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String value = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    Bundle metaData = appInfo.metaData;
                    if (metaData != null) {
                        value = metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return value;
    }

    /** Same as getMetaData, under the name WxLoginActivity calls. */
    public static String getAppMetaData(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * One shared filter instance serves every field it is attached to, and its Pattern is compiled
     * once.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {
        Pattern pattern = Pattern
                .compile(
                        "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = pattern.matcher(source);
            // A single match anywhere in the inserted text drops the whole insertion by returning
            // "". Returning null tells the framework to keep the text unchanged.
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Pages come from subList, so they are views that share storage with the source. Example: 10
     * items with pageSize 3 give pageCount 4 and pages [0,3), [3,6), [6,9), [9,10). With 9 items
     * pageCount is also 4, but the remainder is 0, so the fourth pass breaks and three pages
     * remain. An empty list yields no pages, and a pageSize of 0 throws ArithmeticException.
     */
    public static <T> List<List<T>> partition(int pageSize, List<T> source) {
        //总记录数
        int count = source.size();
        //页数
        int pageCount = count / pageSize + 1;
        //是否最后一页
        boolean lastPage = false;
        //余数
        int lastCount = count % pageSize;
        if (lastCount != 0) {
            lastPage = false;
        } else {
            lastPage = true;
        }

        List<List<T>> partitions = new ArrayList<List<T>>();
        for (int pageNum = 0; pageNum < pageCount; pageNum++) {
            if (pageNum == pageCount - 1) {
                if (lastPage) {
                    break;
                } else {
                    List<T> page = source.subList(pageSize * pageNum, count);
                    partitions.add(page);
                }
            } else {
                List<T> page = source.subList(pageSize * pageNum, pageSize * (pageNum + 1));
                partitions.add(page);
            }
        }
        return partitions;
    }
}
