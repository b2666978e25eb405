/*
 * Serves as the shared base for app screens. On create, it fixes the orientation, styles the
 * window by the concrete class's simple name, optionally applies a primary background and
 * registers for an app-wide "package.exit" broadcast that finishes the screen. onDestroy removes
 * that registration. A single lazily created LoadingDialog is shared by the show and hide methods,
 * and several methods are aliases for hideLoading. dispatchTouchEvent hides the soft keyboard when
 * a tap lands outside the focused text field.
 */
package com.ralvemex.supertheater.ui.activitys.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.video.view.LoadingView;

import com.ralvemex.library.base.BaseAppCompatActivity;
import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.R;
import com.ralvemex.supertheater.ui.widgets.LoadingDialog;
import com.ralvemex.supertheater.utils.StatusBarUtils;
import com.ralvemex.supertheater.utils.ToastUtil;

public abstract class BaseActivity extends BaseAppCompatActivity implements LoadingView {
	/**
	 * The field is null whenever no dialog is held. showLoading and showLoadingDialog create it on
	 * demand, and hideLoading always resets it to null.
	 */
	protected LoadingDialog loadingDialog;

	@Override
	protected boolean useDefaultSetup() {
		return true;
	}

	@Override
	protected void initFromBundle(Bundle savedInstanceState) {

	}

	/**
	 * This listener finishes the screen only for the "package.exit" action. It is registered
	 * through the application's broadcast manager, so every live BaseActivity closes on one such
	 * broadcast.
	 */
	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("package.exit")) {
				finish();
			}
		}
	};

	/**
	 * 判断点击是否在不可点击区域
	 *
	 * @param view       焦点控件
	 * @param event motionevent
	 * @return boolean
	 */
	private boolean isTouchOutsideView(View view, MotionEvent event) {
		// Views that are not EditText, including null, count as inside, so the keyboard is left
		// alone.
		if ((view != null) && (view instanceof EditText)) {
			int[] leftTop = {0, 0};
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			// Strict comparisons mean an edge pixel counts as outside. For a field at left 100,
			// top 200, size 300x50, a tap at (250,220) is inside, while (50,220) or (100,220) is
			// outside.
			if ((event.getX() > left) && (event.getX() < right) && (event
					.getY() > top) && (event.getY() < bottom)) {
				// 点击的是输入框区域
				return false;
			} else {
				//不可点击区域
				return true;
			}
		} else {
			return false;
		}
	}

	private void registerExitReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("package.exit");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		MintsApplication.getBroadcastManager().registerReceiver(exitReceiver, filter);
	}

	private void unregisterExitReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("package.exit");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			MintsApplication.getBroadcastManager().unregisterReceiver(exitReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	public void showLoading(String msg) {
		// Showing a dialog on a finishing screen is skipped.
		if (getWindow() == null || isFinishing()) return;
		// show progress dialog
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setLoadText(msg);
		}
		loadingDialog.show();
		setDialogCancelable(false);
		// This must follow show(), because disableBackKeyOnDialog attaches its key listener only
		// when the dialog is already showing.
		disableBackKeyOnDialog();
	}

	@Override
	public MintsApplication getApp() {
		return (MintsApplication) getApplication();
	}

	@Override
	public void hideLoading() {
		try {
			if (getWindow() == null || isFinishing()) return;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The finally block also runs after the early return, so a finishing screen drops its
			// dialog reference, and the next show builds a fresh dialog with the new text.
			loadingDialog = null;
		}
	}

	@Override
	public void showError(String msg) {
		showToast(msg);
	}

	public void dismissLoading() {
		hideLoading();
	}

	public void dismissLoadingDialog() {
		hideLoading();
	}

	public void hideLoadingDialog() {
		hideLoading();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard is checked only on ACTION_UP, and the event is always passed on to super,
		// so taps still reach their views.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View v = getCurrentFocus();
			if (isTouchOutsideView(v, ev)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The focused view is non-null here, because isTouchOutsideView returns false for
				// null.
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public Context getContext() {
		return this;
	}

	public void hideKeyboard() {
		hideSoftKeyboard();
	}

	public void hideSoftKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced on every API level except 26, where the requested orientation is left
		// as it is.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//全透模式
		try {
			// The choice uses the runtime simple class name: Splash and Guide screens go
			// fullscreen, VideoActivity gets a transparent status bar without light mode, and all
			// others get both. Renaming a subclass changes which branch it takes.
			if (TextUtils.equals(getClass().getSimpleName(), "SplashActivity") || TextUtils
					.equals(getClass().getSimpleName(), "GuideActivity")) {
				getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else if (TextUtils.equals(getClass().getSimpleName(), "VideoActivity")) {
				StatusBarUtils.setTransparentStatusBar(this);
			} else {
				StatusBarUtils.setTransparentStatusBar(this);
				StatusBarUtils.setStatusBarLightMode(this);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				getWindow().setNavigationBarColor(Color.BLACK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// usesPrimaryBackground is the subclass hook that decides whether the sr_primary drawable
		// is applied.
		if (usesPrimaryBackground()) {
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.sr_primary);
			applyBackground(drawable);
		}
		registerExitReceiver();
	}

	protected abstract boolean usesPrimaryBackground();

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy pairs with the registration in onCreate. Any
		// exception while unregistering is swallowed.
		unregisterExitReceiver();
		super.onDestroy();
	}


	@Nullable
	@Override
	protected TransitionMode getTransitionMode() {
		return null;
	}

	/**
	 * disable dialog back key function
	 */
	public final void disableBackKeyOnDialog() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consuming KEYCODE_BACK keeps the loading dialog up. All other keys return
					// false and go on to normal handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}

					return false;
				}
			});
		}
	}

	/**
	 * @param cancelable dialog cancel state
	 */
	public void setDialogCancelable(boolean cancelable) {
		if (null != loadingDialog) {
			// This only controls outside-touch cancelling; callers pass false so taps beside the
			// dialog do not close it.
			loadingDialog.setCanceledOnTouchOutside(cancelable);
		}
	}

	public void showLoadingDialog(String msg, boolean showLoadingImg) {
		if (isFinishing() || getWindow() == null) return;
		// show progress dialog
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setLoadText(msg);
		}
		// Unlike the message, the image flag is reapplied on every call, even to an existing
		// dialog.
		loadingDialog.setShowLoadingImg(showLoadingImg);
		loadingDialog.show();
		setDialogCancelable(false);
		disableBackKeyOnDialog();
	}

	@Override
	public void showToast(String msg) {
		// Null or empty messages are dropped. Toasts use the application context, so they do not
		// depend on this screen still being alive.
		if (!TextUtils.isEmpty(msg)) {
			ToastUtil.showShort(MintsApplication.getContext(), msg);
		}
	}

	@Override
	protected boolean useExtraSetup() {
		return false;
	}

	@Override
	protected boolean useOptionalSetup() {
		return false;
	}
}
