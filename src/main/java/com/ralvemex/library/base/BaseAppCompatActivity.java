package com.ralvemex.library.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.R;
import com.ralvemex.supertheater.utils.StatusBarUtils;

/**
 * Base of every screen. onCreate applies the window style flags, sets the layout from
 * getLayoutId, hands the Intent's extras to readExtras and then calls initViewsAndEvents.
 * Screens pick their enter/exit animation pair with getTransitionMode.
 */
public abstract class BaseAppCompatActivity extends TransitionActivity {

    /** Enter and exit animation pairs a screen can ask for. */
    public enum TransitionMode {
        FADE(R.anim.fade_in, R.anim.fade_out),
        BOTTOM(R.anim.push_bottom_in, R.anim.push_bottom_out),
        SCALE(R.anim.scale_in, R.anim.scale_out);

        final int enterAnim;
        final int exitAnim;

        TransitionMode(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so subclasses can use it from initFromBundle on.
        mContext = this;
        TransitionMode mode = getTransitionMode();
        if (useDefaultSetup() && mode != null) {
            // Only the enter animation is set here; the 0 gives the screen being left no exit
            // animation.
            overridePendingTransition(mode.enterAnim, 0);
        }
        // All window setup runs before setContentView, so the first layout pass already sees these
        // flags.
        if (useOptionalSetup() || isStatusBarTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isFullScreen()) {
            // The mask equals the value, so FLAG_FULLSCREEN is turned on without touching any
            // other window flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isTranslucentWindow()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (isTransparentStatusBar()) {
            StatusBarUtils.setTransparentStatusBar(this);
        }
        if (isStatusBarLight() || getLayoutBlackIcon()) {
            StatusBarUtils.setStatusBarLightMode(this);
        }
        // The order is fixed: initFromBundle runs before the layout exists, so finding views there
        // gives null. Views exist from readExtras on.
        initFromBundle(savedInstanceState);
        setContentView(getLayoutId());
        readExtras(getIntent().getExtras());
        initViewsAndEvents();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set again on every focus gain: the system shows the bars again after dialogs and swipes.
        if (hasFocus && (isImmersiveMode() || isImmersive())) {
            // isImmersive() is the platform Activity method, not a hook of this class. The LAYOUT_
            // flags lay content out as if the bars were hidden, so it does not jump when they
            // reappear; IMMERSIVE_STICKY lets a swipe show them only briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Must return a valid layout resource; setContentView throws otherwise.
     */
    protected abstract int getLayoutId();

    /** Receives getIntent().getExtras() (null when the Intent has none), after the layout is set. */
    protected void readExtras(@Nullable Bundle extras) {
    }

    /** Runs once the layout is set and the extras are read. */
    protected void initViewsAndEvents() {
    }

    /** Receives onCreate's savedInstanceState before the layout is set. */
    protected abstract void initFromBundle(Bundle savedInstanceState);

    /** Whether getTransitionMode's animations are applied on opening and in finishTransition. */
    protected abstract boolean useDefaultSetup();

    /** Passed on as TransitionActivity's useSlideAnimation. */
    protected abstract boolean useExtraSetup();

    /** Whether the status bar is made translucent. */
    protected abstract boolean useOptionalSetup();

    @Nullable
    protected abstract TransitionMode getTransitionMode();

    @Override
    protected boolean useSlideAnimation() {
        return useExtraSetup();
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isImmersiveMode() {
        return false;
    }

    protected boolean isTranslucentWindow() {
        return false;
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    protected boolean isStatusBarLight() {
        return false;
    }

    /** Same as isStatusBarLight: dark status-bar icons. */
    protected boolean getLayoutBlackIcon() {
        return false;
    }

    /** Same as useOptionalSetup: a translucent status bar. */
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    /** Plays the exit animation of getTransitionMode; call it right after finish(). */
    protected void finishTransition() {
        TransitionMode mode = getTransitionMode();
        // The same condition as on opening; overridePendingTransition only takes effect when
        // called right after finish() or startActivity.
        if (useDefaultSetup() && mode != null) {
            overridePendingTransition(0, mode.exitAnim);
        }
    }

    public void applyBackground(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);
    }

    public Application getApp() {
        return getApplication();
    }

    public MintsApplication getMintsApplication() {
        // This cast throws unless the app's Application is MintsApplication.
        return (MintsApplication) getApp();
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    /** Starts clazz with bundle (may be null) as the Intent's extras. */
    public void openActivity(Class<?> clazz, @Nullable Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityWithBundle(Class<?> clazz, @Nullable Bundle bundle) {
        openActivity(clazz, bundle);
    }

    public void openActivityWithExtras(Class<?> clazz, @Nullable Bundle bundle) {
        openActivity(clazz, bundle);
    }

    public void readyGo(Class<?> clazz) {
        openActivity(clazz);
    }

    public void readyGoWithBundle(Class<?> clazz, @Nullable Bundle bundle) {
        openActivity(clazz, bundle);
    }

    /** Starts clazz and closes this screen. */
    public void readyGoThenKill(Class<?> clazz) {
        openActivity(clazz);
        // The next screen starts before this one finishes. No finishTransition call follows, so
        // getTransitionMode's exit animation is not played here.
        finish();
    }

    public void switchToActivity(Class<?> clazz) {
        readyGoThenKill(clazz);
    }

    /** This screen as a Context (same as mContext). */
    protected Context getCtx() {
        return this;
    }

    public AppHelper getAppHelper() {
        // A new helper on each call; it holds nothing but its link to this activity.
        return new AppHelper();
    }

    /** The answers to the privacy-consent dialogs. */
    public class AppHelper {
        /** Consent given: the SDKs that wait for it start now. */
        public void onAgreed() {
            // Each call runs initSdks again; nothing here guards against repeats.
            getMintsApplication().initSdks();
        }

        /** Consent refused: the app closes. */
        public void onRefused() {
            // Only this activity finishes; any other activities in the task stay open.
            finish();
        }
    }
}
