package com.ralvemex.supertheater;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import java.util.List;

import app.network.CameraApi;
import app.network.VcashApi;

import client.RequestSchedulerFactory;

import com.ralvemex.supertheater.ad.AdSdkHelper;
import com.ralvemex.supertheater.utils.ActivityTracker;
import com.ralvemex.supertheater.utils.TraySingleton;
import com.tencent.bugly.crashreport.CrashReport;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import service.RequestScheduler;

import app.launch.AnalyticsInitializer;
import app.launch.DeviceIdManager;
import app.launch.LiveSdkInitializer;
import app.launch.PrivacyPolicyHelper;

/**
 * 整个应用的入口类
 */
public class MintsApplication extends MultiDexApplication {
    /**
     * appContext is set in onCreate. Before that, getContext returns null and getBroadcastManager
     * has no context to use.
     */
    private static Context appContext;
    private static LocalBroadcastManager localBroadcastManager;
    private RequestScheduler requestScheduler;
    public static String sharedText = "";

    public RequestScheduler getRequestScheduler() {
        if (requestScheduler == null) {
            requestScheduler = RequestSchedulerFactory.create();
        }
        return requestScheduler;
    }

    /**
     * Since Android P, processes of one app cannot share a WebView data directory, so each process
     * other than the main one gets its own "dds_<process name>" suffix. This must happen before
     * the process uses any WebView, which is why it runs from attachBaseContext.
     */
    private void setWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName;
            processName = getProcessName(this);
            // If the process name is unknown (null), equals returns false and the suffix becomes
            // "dds_null".
            if (!getPackageName().equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix("dds_" + processName);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * The broadcast is local, so only receivers inside this process that are registered for
     * "package.exit" with the default category get it.
     */
    public void sendExitBroadcast() {
        Intent intent = new Intent();
        intent.setAction("package.exit");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        MintsApplication.getBroadcastManager().sendBroadcast(intent);
        System.gc();
    }

    public static LocalBroadcastManager getBroadcastManager() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        }
        return localBroadcastManager;
    }

    /**
     * Returns null for a null context, when no process matches the current pid, or on any
     * exception; a null process list throws inside the try and also ends up as null.
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        return processInfo.processName;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Context getContext() {
        return appContext;
    }

    private void initAnalytics() {
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build());
    }

    /**
     * The main process name has no ':'. A null name counts as not the main process, so SDK setup
     * is skipped when the name cannot be found.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        return processName != null && !processName.contains(":");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        setWebViewDataDirectory();
    }

    private VcashApi vcashApi;

    public VcashApi getVcashApi() {
        if (vcashApi == null) {
            vcashApi = VcashApi.Factory.getInstance(this);
        }
        return vcashApi;
    }

    private CameraApi cameraApi;

    public CameraApi getCameraApi() {
        if (cameraApi == null) {
            cameraApi = CameraApi.Factory.getInstance();
        }
        return cameraApi;
    }

    /**
     * Returns early while "loan_permission_flag" is true, which is also the default when the flag
     * is unset, so the SDKs only start once the flag has been stored as false. Device id setup
     * runs first, the policy grant is submitted after the SDKs start, and crash reporting is set
     * up last.
     */
    public void initSdks() {
        if (TraySingleton.INSTANCE.getTray().getBoolean("loan_permission_flag", true)) {
            return;
        }
        DeviceIdManager.getInstance().initSdk();
        skipInit();
        AdSdkHelper.init(this);
        LiveSdkInitializer.init(this);
        AnalyticsInitializer.instance.initAnalytics(this);
        initAnalytics();
        initNetwork();

        PrivacyPolicyHelper.instance.submitPolicyGrant();

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initNetwork() {
        FormatStrategy cfg = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("mints---network")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(cfg));
    }

    @Override
    public void onCreate() {
        super.onCreate();


        appContext = getApplicationContext();

        // Only the main process registers the activity tracker and initializes the SDKs.
        if (MintsApplication.isMainProcess(this)) {
            ActivityTracker.getInstance(this);
            initSdks();
        }

    }

    private void skipInit() {
    }
}
