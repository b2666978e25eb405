/*
 * Base fragment that manages one reusable loading dialog and short toasts. The showLoading methods
 * create the dialog from the host activity when it is missing, set its text, show it, stop outside
 * touches from cancelling it and swallow the back key. dismissLoading hides it and always drops
 * the reference, so the next show builds a new dialog. hideLoading, showError and toast only
 * forward to these helpers, and toasts are shown through the application context rather than the
 * activity.
 */
package com.ralvemex.supertheater.ui.fragment.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.video.view.LoadingView;

import com.ralvemex.library.base.BaseAppFragment;
import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.ui.widgets.LoadingDialog;
import com.ralvemex.supertheater.utils.ToastUtil;

public abstract class BaseFragment extends BaseAppFragment implements LoadingView {

    private LoadingDialog loadingDialog;

    @Override
    public Context getContext() {
        // Uses the host activity as the context, so this is null whenever the fragment is not
        // attached.
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public MintsApplication getMintsApplication() {
        // Requires the fragment to be attached, since it goes through getActivity().
        return (MintsApplication) getActivity().getApplication();
    }

    public void showLoading(String loadMessage) {
        // Does nothing without an attached activity with a window, or while that activity is
        // finishing.
        if (getActivity() != null && getActivity().getWindow() != null) {
            if (getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.setLoadText(loadMessage);
            loadingDialog.show();
            // These two calls must follow show(): blockBackKey only installs its listener on a
            // dialog that is already showing.
            setLoadingCancelable(false);
            blockBackKey();
        }
    }

    public final void dismissLoading() {
        try {
            if (getActivity().getWindow() != null) {
                if (getActivity().isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, failure and the early return alike, so a later show always
            // creates a fresh dialog instead of reusing this one.
            loadingDialog = null;
        }
    }

    public final void blockBackKey() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only the back key; returning false for any other key lets the
                    // dialog handle it as usual.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    public void setLoadingCancelable(boolean cancelable) {
        // Before any dialog exists this is a no-op, and it only controls touches outside the
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * 显示等待dialog
     *
     * @param loadMessage
     */
    public void showLoadingWithImage(String loadMessage, boolean showImg) {
        if (getActivity() == null || getActivity().isFinishing()) {//fragment destroy  activitd =null
            return;
        }
        if (getActivity().getWindow() != null) {
            if (getActivity().isFinishing()) {
                return;
            }
        } else {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setLoadText(loadMessage);
        // Unlike showLoading, this also sets whether the dialog's loading image is shown.
        loadingDialog.setShowLoadingImg(showImg);
        loadingDialog.show();
        setLoadingCancelable(false);
        blockBackKey();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showLoading(String loadMessage, boolean showImg) {
        showLoadingWithImage(loadMessage, showImg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    public void toast(String msg) {
        showToast(msg);
    }

    public void showToast(String msg) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(MintsApplication.getContext(), msg);
        }
    }
}
