/*
 * Shows a centered toast on the main thread and reuses one shared Toast. The first call inflates a
 * TextView layout as its view, and later calls change that view's text instead of building a new
 * toast. Each call starts a short-lived thread that only posts the work to the main looper, where
 * a lock serializes use of the shared toast. The two public methods differ only in duration.
 */
package com.ralvemex.supertheater.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvemex.supertheater.R;

/**
 * @Description 自定义Toast功能类
 */
public class ToastUtil {
    // 防止重复多次创建Toast
    private static Toast toast = null;
    private static Object lock = new Object();
    /**
     * Bound to the main looper at class load, so showToast may be called from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 短时间显示Toast
     *
     * @param context
     *            上下文
     * @param text
     *            显示内容
     */
    public static void showShort(final Context context, final String text) {
        showToast(context, text, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     *            上下文
     * @param text
     *            显示内容
     */
    public static void showLong(final Context context, final String text) {
        showToast(context, text, Gravity.CENTER, Toast.LENGTH_LONG);
    }
    /**
     * 自定义显示Toast时间
     *
     * @param context
     *            上下文
     * @param text
     *            显示内容
     */
    private static void showToast(final Context context, final String text, final int gravity,
                                  final int duration) {
        // Null or empty text shows nothing, since TextUtils.isEmpty covers both.
        if (text == null || TextUtils.isEmpty(text))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    public void run() {

                        synchronized (lock) {
                            if (text == null || TextUtils.isEmpty(text))
                                return;
                            if (toast != null) {
                                // Build.VERSION.SDK is the API level as a string and is parsed
                                // here. Below 12, the visible toast is cancelled before it is
                                // shown again with new text.
                                if (Integer.valueOf(Build.VERSION.SDK) < 12) {
                                    // SDK 12 以下先取消已显示的Toast
                                    toast.cancel();
                                }
                                View view = toast.getView();
                                // The text is replaced only when the stored view is a TextView,
                                // which the cast below requires of the toast_view layout.
                                if (view != null && view instanceof TextView) {
                                    ((TextView) view).setText(text);
                                }
                            } else {
                                // Using the application context keeps the static toast from
                                // holding on to the caller's context.
                                toast = new Toast(context.getApplicationContext());
                                TextView toastView = (TextView) LayoutInflater
                                        .from(context.getApplicationContext())
                                        .inflate(
                                                R.layout.toast_view,
                                                null);
                                toastView.setText(text);
                                toast.setView(toastView);
                            }

                            toast.setDuration(duration);
                            // Offsets are x 0 and y 80 pixels from the center. They are set on
                            // every call, so each call's gravity and duration apply to the reused
                            // toast.
                            toast.setGravity(gravity, 0, 80);
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

}
