/*
 * Reads SIM details per slot by calling TelephonyManager and SubscriptionManager methods by name
 * through reflection. getCarrierName checks the slot's state and maps the slot to a subscription
 * id. It then fetches that subscription's subscriber id and turns its prefix into a carrier label.
 * getSimCarrier applies the same prefix table to the result of getSimOperator.
 */
package com.ralvemex.supertheater.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

public class SimUtils {

    private static final String TAG = "t";

    /**
     * The method is looked up on the service's runtime class, so public methods declared there or
     * inherited are found. Any failure, such as a missing method or a refused call, returns null,
     * and the message goes to LogUtils.logObject, which discards it.
     */
    public static Object invokeTelephonyMethod(Context ctx, String methodName, int slotIdx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(tm.getClass().getName());
            Method method =  telephonyClass.getMethod(methodName, int.class);
            Object ret = method.invoke(tm, slotIdx);
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logObject(e.getMessage());
        }
        return null;
    }

    public static String getCarrierName(Context ctx, int slotIdx) {
        if (!isSimReady(ctx, slotIdx)) {
            return null;
        }
        String carrierName = null;
        // Below API 22 this returns null even for a ready SIM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // getSubId yields -1 when the slot cannot be mapped, and that value is passed on
            // unchanged.
            Object imsi = invokeTelephonyMethod(ctx, "getSubscriberId", getSubId(ctx, slotIdx));
            carrierName = carrierFromImsi((String) imsi);
        }
        return carrierName;
    }

    /**
     * Compares the start of the string against fixed five-digit prefixes for three labels; null or
     * any other prefix gives "unknown".
     */
    private static String carrierFromImsi(String imsi) {
        if(imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) {
                return "中国移动";
            }
            if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                return "中国联通";
            }
            if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                return "中国电信";
            }
        }
        return "unknown";
    }

    /**
     * 根据获取运营商信息
     */
    public static String getSimCarrier(Context context) {
        String carrierName="unknown";
        // Any exception, including a null service, is swallowed and leaves "unknown".
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();/**取得SIM卡中的信息*/
            carrierName =carrierFromImsi(operator);
        } catch (Exception e) {

        }
        return carrierName;
    }

    public static boolean isSimReady(Context ctx, int slotIdx) {
        boolean ready = false;
        Object state = invokeTelephonyMethod(ctx, "getSimState", slotIdx);
        if (state != null) {
            // The state arrives boxed, so it is parsed from its text. Every state other than
            // absent or unknown, such as one that needs a PIN, counts as ready.
            int value = Integer.parseInt(state.toString());
            if (value != TelephonyManager.SIM_STATE_ABSENT &&
                    value != TelephonyManager.SIM_STATE_UNKNOWN) {
                ready = true;
            }
        }
        return ready;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static int getSubId(Context ctx, int slotIdx) {
        SubscriptionManager sm = (SubscriptionManager) ctx.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            Class<?> localClass = Class.forName(sm.getClass().getName());
            Method fetchSubIds = localClass.getMethod("getSubId", new Class[]{
                    Integer.TYPE
            });
            Object ret = fetchSubIds.invoke(sm, slotIdx);
            // The hidden method returns an int array and only its first id is used. An empty array
            // throws inside the try, so -1 is returned.
            if (ret!=null) {
                int[] ids = (int[]) ret;
                Log.d(TAG, "slotId:"+slotIdx+";"+ ids[0]);
                return ids[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
