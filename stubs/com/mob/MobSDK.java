// Stand-in for MobTech's MobSDK (com.mob), which no public registry serves: only the privacy-grant
// call the app makes. ShareSDK's stand-in refuses to sign in until the grant is submitted.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** The application MobSDK runs in (the real SDK finds it through its own content provider). */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
