/*
 * Collects device, app and network facts for the fingerprint, read fresh from the platform on
 * every call, with only the single instance kept. Most getters reach system services through
 * context(); getAndroidId alone accepts a caller's context. Several lookups catch failures or
 * missing values and fall back to an empty string, false or the placeholder MAC instead of
 * throwing.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.utils.HashUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device fingerprint sent with logins and risk reports. Kotlin callers use getInstance(),
 * Java callers DeviceInfo.Companion.getInstance(); both give the one instance.
 */
public class DeviceInfo {
    /**
     * Gives Java callers the same Companion.getInstance() path a Kotlin companion object would; it
     * only returns INSTANCE.
     */
    public static final Companion Companion = new Companion();
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static final class Companion {
        public DeviceInfo getInstance() {
            return INSTANCE;
        }
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on each call rather than stored, so the getters use whatever
     * MintsApplication.getContext() returns at that moment.
     */
    private Context context() {
        return MintsApplication.getContext();
    }

    /** The Wi-Fi MAC, or the placeholder Android reports when it is hidden. */
    public String getMacAddress() {
        try {
            // Walks every interface, but only wlan0 with a hardware address counts; the first
            // match returns, and no match or any exception falls through to the placeholder.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equals(nif.getName()) || mac == null) continue;
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two lowercase hex digits, read as unsigned and joined by
                // colons: bytes 0x0A and (byte) 0xAB give "0a:ab".
                for (byte b : mac) sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        // A null context falls back to context(); a missing id becomes an empty string.
        String id = Settings.Secure.getString((context != null ? context : context()).getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Apps can no longer read the IMEI; always empty. */
    public String getImei() {
        return "";
    }

    public boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // Any failure, such as an absent class or method, lands in the catch and means false;
            // a null brand becomes "null" and also gives false.
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Throwable e) {
            return false;
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getVersionName() {
        try {
            // Any lookup exception gives an empty string, and getAppVersion returns this same
            // value.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public boolean isCharging() {
        // A null receiver only reads the sticky battery broadcast without registering anything;
        // with no broadcast the status is -1, which counts as not charging, while both charging
        // and full count as true.
        Intent battery = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public boolean isUsbDebug() {
        return Settings.Global.getInt(context().getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    private NetworkCapabilities capabilities() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities of the default active network only; with no connectivity service the result
        // is null, and both transport checks then give false.
        return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public boolean isWifiConnected() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public boolean isVpn() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public boolean isRoot() {
        // True as soon as a file named su exists in any of these four directories; no other
        // location is checked.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    private ActivityManager.MemoryInfo memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public long getMemoryTotal() {
        return memory().totalMem;
    }

    public long getMemoryAvailable() {
        return memory().availMem;
    }

    public String getOperator() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or a null operator name gives an empty string.
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /** Package names of the installed non-system apps, comma separated. */
    public String getAppList() {
        StringBuilder sb = new StringBuilder();
        for (PackageInfo info : context().getPackageManager().getInstalledPackages(0)) {
            // Skips only packages flagged as system apps; a package with no applicationInfo is
            // still listed. Names are joined with commas and no trailing comma.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            sb.append(sb.length() == 0 ? "" : ",").append(info.packageName);
        }
        return sb.toString();
    }

    /** Digest of this app's signing certificate, or "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public String getSignature() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; no signatures or any exception gives an empty
            // string.
            return info.signatures == null || info.signatures.length == 0 ? "" : HashUtils.hash(info.signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }
}
