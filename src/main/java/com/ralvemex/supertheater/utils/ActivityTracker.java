/*
 * Follows every activity of the app through lifecycle callbacks that getInstance registers once on
 * the Application. Each created activity is pushed onto ActivityStack and removed from it when
 * destroyed. Weak references hold the most recently created activity and the latest MainActivity
 * without keeping them alive. A started-activity counter clears AppConfig.coldStart the second
 * time a non-splash activity starts while nothing is started. Resuming MainActivity runs an
 * UpdateChecker, which is detached when MainActivity is destroyed.
 */
package com.ralvemex.supertheater.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import config.AppConfig;
import app.launch.ActivityStack;
import app.presenter.UpdateChecker;
import com.ralvemex.supertheater.ui.activitys.MainActivity;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only for activities whose simple class name is MainActivity, so any class with that name
     * matches; getMainActivity casts the referent to MainActivity.
     */
    private static WeakReference<Activity>  mainActivity;
    /**
     * Updated only in onActivityCreated, so it holds the most recently created activity, not
     * necessarily the one on screen.
     */
    private static WeakReference<Activity>  currentActivity;
    private static ActivityTracker  instance;
    private UpdateChecker updateChecker;

    /**
     * Started minus stopped activities, clamped at zero; zero means none of the app's activities
     * is started.
     */
    private int startedCount = 0;
    private long lastActivityTime = 0;
    /**
     * Counts non-splash starts that happen while startedCount is zero and coldStart is still set;
     * nothing in this class resets it.
     */
    private int pendingCount = 0;

    public static MainActivity getMainActivity() {
        return (MainActivity) mainActivity.get();
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static ActivityTracker getInstance(Application application) {
        if (instance == null) {
            instance = new ActivityTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (TextUtils.equals(activity.getClass().getSimpleName(), "MainActivity")){
            mainActivity = new WeakReference<>(activity);
        }
        currentActivity = new WeakReference<>(activity);

        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null){
            return;
        }
        String simpleName = activity.getClass().getSimpleName();
        // Splash screens only add to the count, so they never advance pendingCount or clear
        // coldStart.
        if (TextUtils.equals(simpleName, "SplashActivity")||TextUtils.equals(simpleName, "SplashAdActivity")||TextUtils.equals(simpleName, "SplashForeAdActivity")||TextUtils.equals(simpleName, "SplashBackActivity")){
            startedCount++;
            System.out.println("mcg __>>>>>>>:: onActivityStarted simpleName="+simpleName+"  进入 count="+startedCount);
        }else {
            // Example: MainActivity starting first at launch finds count 0, so pendingCount
            // becomes 1 and coldStart stays set. After the app goes to the background, a
            // non-splash activity starting from count 0 makes pendingCount 2, and coldStart turns
            // false.
            if (startedCount == 0 && AppConfig.coldStart){
                pendingCount++;
                if (pendingCount>1){
                    AppConfig.coldStart = false;
                }
            }
            startedCount++;
            System.out.println("mcg __>>>>>>>:: onActivityStarted simpleName="+simpleName+"  进入 count="+startedCount);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String simpleName = activity.getClass().getSimpleName();
        startedCount--;
        System.out.println("mcg __>>>>>>>:: onActivityStopped simpleName="+simpleName+"  关闭 count="+startedCount);
        // Stops can outnumber counted starts, for example for activities started before this
        // tracker was registered, so the count is clamped at zero.
        if (startedCount < 0){
            startedCount = 0;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null){
            return;
        }
        if (TextUtils.equals(activity.getClass().getSimpleName(), "MainActivity")){
            // The checker is created once and reused on every later MainActivity resume, even
            // after it has been detached in onActivityDestroyed.
            if (updateChecker == null) {
                updateChecker = new UpdateChecker();
            }
            if (null != currentActivity) {
                // Passes the most recently created activity, which may differ from the resumed
                // one; the weak reference can also yield null once that activity is collected.
                updateChecker.checkUpdate(currentActivity.get());
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (TextUtils.equals(activity.getClass().getSimpleName(), "MainActivity")){
                if (updateChecker != null) {
                    updateChecker.detach();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs outside the try, so the stack entry is removed even if detaching the checker
        // throws.
        ActivityStack.getInstance().remove(activity);
    }
}
