package app.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.network.VcashApi;
import rx.android.schedulers.AndroidSchedulers;
import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.R;
import com.ralvemex.supertheater.mvp.model.BaseResponse;
import com.ralvemex.supertheater.mvp.model.Version;
import com.ralvemex.supertheater.ui.service.UpdateService;
import com.ralvemex.supertheater.utils.ToastUtil;
import logging.AppUtils;
import logging.ServiceUtils;
import logging.UrlUtils;
import app.net.ApiSubscriber;
import config.AppConfig;

import java.util.HashMap;
import java.util.LinkedList;

public class UpdateChecker {
    private MintsApplication application;
    private VcashApi dataManager;
    private rx.Subscription subscription;
    private Activity activity;

    private String currentVersion;
    private AlertDialog dialog;
    ProgressBar progressBar;
    Button updateButton;


    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateService.UpdateBinder binder = (UpdateService.UpdateBinder) service;
            UpdateService updateService = binder.getService();
            updateService.setListener(new UpdateService.UpdateListener() {
                @Override
                public void onProgress(int progress) {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                        if (updateButton != null) {
                            if (progress == 100)
                                updateButton.setEnabled(true);
                        }
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void showUpgrade(Version version) {
        final LinkedList<Version.UpgradesBean> upgradesBeans = version.getUpgrades();
        if (AppConfig.upgradeDialogShown) return;
        if (upgradesBeans != null && !upgradesBeans.isEmpty()) {
            showUpdateDialog(upgradesBeans.getFirst(), version.isForceUpgrade(), true);
            AppConfig.upgradeDialogShown = true;
        }
    }

    private void startUpdate(String downloadUrl, boolean inApp) {
        if (application == null || activity == null) {
            return;
        }

        if (!inApp) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(downloadUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
            return;
        }

        boolean isServiceRunning = ServiceUtils.isServiceRunning(application, application.getPackageName() + ".ui.service.UpdateService");
        if (isServiceRunning)
            ToastUtil.showShort(MintsApplication.getContext(), application.getString(R.string.update_text5));
        else {
            Context context = application.getApplicationContext();
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("path", downloadUrl);
            intent.putExtra("app_name", "com.ralvemex.supertheater");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //开始Service
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            ToastUtil.showShort(MintsApplication.getContext(), application.getString(R.string.update_text6));
        }
    }

    private void showUpdateDialog(Version.UpgradesBean upgradesBean, boolean force, boolean inApp) {
        if (activity == null) {
            return;
        }

        String updateinfo = upgradesBean.getUpdatemsg();

        if (TextUtils.isEmpty(updateinfo)) {
            updateinfo = application.getString(R.string.update_text4);
        } else updateinfo = updateinfo.replace("\\n", "\n");

        String downloadUrl = "https://updates.example/pkg/app.apk";
        if (inApp) {
            downloadUrl = upgradesBean.getUrl();
        }
        View contentView = View.inflate(activity, R.layout.view_dialog_update, null);
        dialog = new AlertDialog.Builder(activity, R.style.notice_dialog).create();
        dialog.setView(contentView);
        progressBar = contentView.findViewById(R.id.pb_du_updating);
        TextView details = contentView.findViewById(R.id.tv_du_dialogdetails);
        updateButton = contentView.findViewById(R.id.btn_du_update);
        ImageView imgLeave = contentView.findViewById(R.id.iv_dilog_know);
        details.setMovementMethod(new ScrollingMovementMethod());
        details.setText(updateinfo);
        if (!force) {
            String finalDownloadUrl = downloadUrl;
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        AppConfig.upgradeDialogShown = false;
                    }
                    boolean isValid = UrlUtils.isValidUrl(finalDownloadUrl);
                    if (isValid) startUpdate(finalDownloadUrl, inApp);
                }
            });
            imgLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });
        } else {
            imgLeave.setVisibility(View.GONE);
            String finalDownloadUrl = downloadUrl;
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isValid = UrlUtils.isValidUrl(finalDownloadUrl);
                    if (isValid) {
                        startUpdate(finalDownloadUrl, inApp);
                        if (inApp)
                            updateButton.setEnabled(false);
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        dialog.show();
    }

    public void detach() {
        dataManager = null;
        activity = null;
        application = null;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void checkUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        currentVersion = AppUtils.getVersionName(application = (MintsApplication) activity.getApplication());

        if (dialog != null && dialog.isShowing())
            return;
        dataManager = application.getVcashApi();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "android");
        map.put("version", currentVersion);
        subscription = dataManager.checkUpgrade(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(application.getRequestScheduler())
                .subscribe(new ApiSubscriber<BaseResponse<Version>>() {
                    @Override
                    public void onNext(BaseResponse<Version> response) {
                        if (!activity.isFinishing() && response.getStatus() == 200) {
                            Version version = response.getData();
                            if (version != null) {
                                showUpgrade(version);
                            }
                        }
                    }

                    @Override
                    public void onFailure(com.ralvemex.library.net.neterror.Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

}
