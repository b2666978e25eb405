// Part of the Pangle ad SDK stand-in (com.bytedance.sdk.openadsdk): not an SDK class. What every
// stand-in ad shares: a plain view that says it is an ad, main-thread posting, and the ecpm the
// mediation manager reports once the ad is shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

class StandInAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The ecpm (in cents, as GroMore reports it) every stand-in ad is shown at. */
    static final String ECPM = "1500";
    /** How long a stand-in reward or full-screen video plays before its reward and close. */
    static final long VIDEO_MILLIS = 5000;
    /** How long a feed or express ad load takes, as over the network. */
    static final long LOAD_MILLIS = 500;

    final String codeId;
    final MediationManager mediationManager;

    StandInAd(String codeId, boolean express) {
        this.codeId = codeId;
        this.mediationManager = new MediationManager(express);
    }

    void markShown() {
        // Every ad reports the same ecpm here; the SDK reports each shown ad's own.
        mediationManager.shown(new MediationAdEcpmInfo(codeId, ECPM, "pangle"));
    }

    /** Plays a video ad over the activity: shown at once, then ended and closed after VIDEO_MILLIS. */
    void playVideo(Activity activity, Runnable onShow, Runnable onEnd, Runnable onClose) {
        View[] view = new View[1];
        MAIN.post(() -> {
            view[0] = showOver(activity);
            markShown();
            onShow.run();
        });
        MAIN.postDelayed(() -> {
            onEnd.run();
            remove(view[0]);
            onClose.run();
        }, VIDEO_MILLIS);
    }

    static TextView adView(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setMinimumHeight(120);
        return view;
    }

    /** A full-screen ad: the ad view laid over the activity's content. */
    static View showOver(Activity activity) {
        View view = adView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Runs once the view is attached to a window, i.e. when the ad is actually on screen. */
    static void onFirstAttach(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
