/*
 * Downloads an APK into the cache directory, shows progress in a notification, then opens the
 * system installer. Binding with "path" and "app_name" extras sets the URL and target file, posts
 * the notification and starts a worker thread. That thread runs downloadFile, which streams the
 * response to disk and sends what=3 progress messages to the handler built in startDownload; the
 * handler updates the RemoteViews and the listener. A non-empty download then sends what=1, which
 * leads to onComplete, install and a delayed stop. Any exception sends what=2, which shows the
 * error text and stops. Bound clients reach the service through UpdateBinder to register an
 * UpdateListener.
 */
package com.ralvemex.supertheater.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.ralvemex.supertheater.R;
import com.ralvemex.supertheater.ui.activitys.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * app更新 服务类
 */
public class UpdateService extends Service {
    /**
     * Static, so the name and file are shared by every instance and replaced on each onBind.
     */
    static String appName = "position_Android";
    static File apkFile;
    String downloadUrl = null;// 下载链接
    /**
     * The same id is used to post, update and cancel the single progress notification.
     */
    int notificationId = 11; // 通知id

    RemoteViews notificationView;
    Notification notification;// 通知
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    PendingIntent pendingIntent;// 下载进行中点击后转向
    private UpdateListener listener;// 回调接口

    Intent intent;

    /***
     * 安装app
     *
     * @param file
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {// 针对Android7.0，需要对URI封装而成
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.ralvemex.supertheater.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Required because the activity is started from a Service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /***
     * app下载
     *
     * @param handler
     * @param path
     * @param fileName
     * @return
     * @throws Exception
     */
    private long downloadFile(Handler handler, String path, String fileName) throws Exception {
        long totalSize = 0;
        URL url = new URL(path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(5 * 1000);
        con.setReadTimeout(5 * 1000);
        int length = con.getContentLength();
        // A 404 aborts before the output file is opened.
        if (con.getResponseCode() == 404)
            throw new Exception("fail!");
        InputStream is = con.getInputStream();
        // append=false overwrites any earlier APK with the same name.
        OutputStream fos = new FileOutputStream(fileName, false);

        int len = 0;
        byte[] buffer = new byte[1024];
        int preProgress = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                totalSize += len;

                // Throttles progress updates. preProgress goes up by exactly one per message, and
                // a message is sent only when progress exceeds preProgress. For example, with
                // length 10000 and full 1024-byte chunks, the first chunk sends 1 and the second
                // sends 2 (progress 20). The reported value therefore climbs by at most one per
                // chunk and can trail the true percentage.
                int progress = (int) (totalSize * 100 / length);
                if (preProgress != 0 && progress - 1 < preProgress) continue;

                preProgress += 1;
                Message msg = new Message();
                msg.what = 3; // 下载中
                msg.arg1 = preProgress;
                handler.sendMessage(msg);// 更新界面
            }
        } finally {
            // The connection and both streams are closed on success and on any exception.
            con.disconnect();
            is.close();
            fos.close();
        }
        return totalSize;
    }

    /**
     * 停止服务
     */
    private void stopService() {
        // The 3-second delay keeps the final notification text visible before it is cancelled and
        // the service stops itself.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (notificationManager != null)
                    notificationManager.cancel(notificationId);
                UpdateService.this.stopSelf();
            }
        }, 3000L);
    }

    /***
     * 显示通知到通知栏中
     */
    public void showNotification() {
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification must belong to a channel; the "update" channel is created
        // with low importance before the builder uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android 8+: a notification needs a channel
            notificationManager.createNotificationChannel(new NotificationChannel("update", getString(R.string.update_app), NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder = new NotificationCompat.Builder(this, "update");
        intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used there
        // and FLAG_ONE_SHOT below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//android12
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        notificationBuilder.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true).setDefaults(64).setSmallIcon(R.mipmap.ic_launcher_main);
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_item);
        notificationView.setImageViewResource(R.id.image, R.mipmap.ic_launcher_main);
        notificationView.setTextViewText(R.id.notificationTitle, getString(R.string.update_load));
        notificationView.setTextViewText(R.id.notificationPercent, "0%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notificationBuilder.setTicker(getString(R.string.update_app));
        notification = notificationBuilder.build();
        // Replaces the built layout with the custom RemoteViews; the handler later edits
        // notificationView and re-posts this same notification object.
        notification.contentView = notificationView;
        notificationManager.notify(notificationId, notification);
    }

    /***
     * 开始下载app
     */
    public void startDownload() {
        // Created in startDownload, which onBind calls, so messages from the worker thread are
        // handled on the thread that bound the service.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 下载完成
                        if (listener != null)
                            listener.onComplete();
                        installApk(apkFile);
                        stopService();
                        break;
                    case 2: // 下载出错
                        notificationView.setTextViewText(R.id.notificationPercent, "下载错误");
                        notificationView.setProgressBar(R.id.notificationProgress, 0, 0, false);
                        notificationManager.notify(notificationId, notification);
                        stopService();
                        break;
                    case 3: // 下载中
                        notificationView.setTextViewText(R.id.notificationPercent, msg.arg1 + "%");
                        notificationView.setProgressBar(R.id.notificationProgress, 100, msg.arg1, false);
                        notificationManager.notify(notificationId, notification);
                        if (listener != null)
                            listener.onProgress(msg.arg1);
                        break;
                    default:
                        stopService();
                }
            }
        };
        // One Message is sent at most once: what=1 on a non-empty download, or what=2 after an
        // exception.
        final Message message = new Message();
        new Thread(new Runnable() {
            public void run() {
                try {
                    long downloadSize = downloadFile(handler, downloadUrl, apkFile.toString());
                    // A zero-byte download sends no message, so the notification stays at its last
                    // progress and the service is not stopped.
                    if (downloadSize > 0) {// 下载成功
                        message.what = 1;// 发送通知，下载结束
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /***
     * 设置回调接口
     *
     * @param listener
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    // 下载回调接口
    public interface UpdateListener {
        void onProgress(int progress);

        void onComplete();
    }

    public class UpdateBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Without extras the service schedules its own stop, but still returns a binder.
        if (intent != null && intent.getExtras() != null) {
            downloadUrl = intent.getExtras().getString("path");
            appName = intent.getExtras().getString("app_name");
            // The target is "<app_name>.apk" directly under the app's cache directory.
            apkFile = new File(getCacheDir().getPath() + "/" + appName + ".apk");
            showNotification();
            startDownload();
        } else {
            stopService();
        }
        return new UpdateBinder();
    }
}
