/*
 * Switches status bar icons between dark and light and makes the bar transparent. Vendor-specific
 * window flags, found by reflection, are tried before the standard API 23 flag.
 * setStatusBarLightMode walks these fallbacks in order and returns a code for the one that worked.
 * Every path that calls setSystemUiVisibility replaces the whole flag set, so these methods
 * overwrite each other's layout and light-bar flags, and the last call wins.
 */
package com.ralvemex.supertheater.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 更改状态栏图标、文字颜色的方案是否是MIUI，设置MIUI的状态栏字体是否为深色。
     *
     * @param activity
     * @param darkmode 是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window == null) return false;
        Class<? extends Window> clazz = window.getClass();
        try {
            // The class exists only on ROMs that provide it. Elsewhere this throws, and the method
            // returns false so the caller can try the next approach.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode) {
                // Passing the flag in both arguments turns it on, and passing zero with the flag
                // turns it off.
                setExtraFlags.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(activity.getWindow(), 0, darkModeFlag);
            }
        } catch (Exception e) {
            return false;
        }
        // Failures here are ignored and true is still returned, because the vendor flag above has
        // already been applied.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (darkmode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    // SYSTEM_UI_FLAG_VISIBLE is zero, so this also drops LAYOUT_FULLSCREEN and
                    // every other visibility flag.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * 设置状态栏深色浅色切换
     */
    public static int setStatusBarLightMode(Activity activity) {
        // Stays 0 below API 19, and also on API 19–22 when the ImmersionBar fallback is used. It
        // becomes 1 after setMiuiStatusBarDarkMode succeeds, 2 after setMeizuStatusBarDarkIcon,
        // and 3 for the standard light-status-bar flag.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtils.setMiuiStatusBarDarkMode(activity, true)) {
                result = 1;
            } else if (StatusBarUtils.setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                result = 2;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    result = 3;
                } else {
                    //白色半透明效果
                    com.gyf.immersionbar.ImmersionBar.with(activity).statusBarDarkFont(true, 0.5f).init();
                }
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        // From API 21 content is laid out under a fully transparent bar; on API 19–20 only the
        // translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor takes effect only while this flag is set, so it must come before
            // the color is applied.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏 白色字体，需要预留状态栏空间
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads a private bit constant and a private flags field of WindowManager.LayoutParams, sets
     * or clears that bit, and writes the attributes back. A null window or any missing field
     * returns false.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited LayoutParams takes effect only once it is handed back to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
}
