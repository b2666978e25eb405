/*
 * Asks the system accessibility manager, through the application context, whether accessibility is
 * on. It returns 1 for enabled, and 0 for disabled or when the lookup throws.
 */
package com.ralvemex.supertheater.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.ralvemex.supertheater.MintsApplication;

public class AccessibilityUtil {

    /**
     * 判断是否开启了无障碍服务
     */
    public static int isAccessibilityEnabled(){
        int accessibilityEnabled = 0;
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) MintsApplication.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            accessibilityEnabled = accessibilityManager.isEnabled()?1:0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessibilityEnabled;
    }
}
