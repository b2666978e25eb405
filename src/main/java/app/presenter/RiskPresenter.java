/*
 * Collects device attributes into request maps and posts them through ResponseTransformers with
 * ApiSubscriber callbacks. Some responses write static AppConfig fields, and others open
 * HintActivity over the current activity when the server flags a risk user. Several flows chain
 * into one another: registerDevice runs postLog and visitor login, and a successful login then
 * runs startDeviceInfoTask(1). fetchUserCoins may run startDeviceInfoTask(3), and checkRiskAndPay
 * runs submitPayChannel only after a status-200 risk report. Apart from postLog, every request
 * uses the application and dataManager fields inherited from ApplicationHolder, so bindApplication
 * must be called first. Network failures are ignored throughout.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.launch.AnalyticsManager;
import app.launch.DeviceIdManager;
import app.launch.EmulatorCheck;
import app.launch.ResponseTransformers;
import app.launch.UserPrefs;
import com.ralvemex.supertheater.MintsApplication;
import com.ralvemex.supertheater.mvp.model.BaseResponse;
import com.ralvemex.supertheater.mvp.model.RiskBean;
import com.ralvemex.supertheater.mvp.model.UserBean;
import com.ralvemex.supertheater.ui.activitys.HintActivity;
import com.ralvemex.supertheater.utils.AccessibilityUtil;
import com.ralvemex.supertheater.utils.ActivityTracker;
import com.ralvemex.supertheater.utils.DeviceUuidFactory;
import com.ralvemex.supertheater.utils.HitChance;
import com.ralvemex.supertheater.utils.ToastUtil;
import com.google.gson.JsonObject;

import tasks.BackgroundTask;
import tasks.TaskExecutor;
import app.net.ApiSubscriber;
import json.JsonUtils;
import config.AppConfig;
import app.device.DeviceInfo;

import java.util.HashMap;

public class RiskPresenter extends ApplicationHolder {

    /**
     * Sends the unit id and pay channel as a cashout request. A status of 200 does nothing more;
     * any other status shows the server's message as a long toast.
     */
    public void submitPayChannel(String unitId, String payChannel) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("unitId", unitId);
        map.put("payChannel", payChannel);
        // The application and dataManager used here come from bindApplication and are null until
        // it has been called.
        ResponseTransformers.getInstance(application).call(dataManager.addCashoutRequest(map)
                , new ApiSubscriber<BaseResponse<JsonObject>>() {
                    @Override
                    public void onNext(BaseResponse<JsonObject> response) {
                        if (response.getStatus() == 200) {

                        } else {
                            ToastUtil.showLong(MintsApplication.getContext(), response.getMessage());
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

    /**
     * Sends the caller's map unchanged. All callbacks are empty, so neither the outcome nor an
     * error reaches the caller.
     */
    public void reportEvent(HashMap<String, Object> maps) {
        ResponseTransformers.getInstance(application).call(dataManager.reportIndex(maps)
                , new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {

                    }

                    @Override
                    public void onFailure(com.ralvemex.library.net.neterror.Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Builds a device attribute map tagged with the event id and posts it with saveRiskInfo. When
     * the reply marks a risk user, analytics are flushed and a hint screen may be opened.
     */
    public void checkRisk(int eventId) {
        DeviceInfo deviceInfo = DeviceInfo.Companion.getInstance();
        final HashMap<String, Object> hashMap = new HashMap<>();
        String mac = deviceInfo.getMacAddress();
        // The MAC is added only when it is non-empty, in two forms. For "AA:BB:CC", "mac" becomes
        // "AABBCC" and "mac1" keeps "AA:BB:CC".
        if (!TextUtils.isEmpty(mac)) {
            hashMap.put("mac", mac.replace(":", ""));
            hashMap.put("mac1", mac);
        }
        hashMap.put("androidid", deviceInfo.getAndroidId(null));
        hashMap.put("imei", deviceInfo.getImei());
        // The os value distinguishes HarmonyOS from plain Android, so the server receives one of
        // two fixed strings.
        hashMap.put("os", deviceInfo.isHarmonyOs() ? "android-HarmonyOS" : "android");
        hashMap.put("model", deviceInfo.getModel());
        hashMap.put("uuid", new DeviceUuidFactory().getUuid());
        hashMap.put("shumeiId", DeviceIdManager.getInstance().getDeviceId());
        hashMap.put("osversion", deviceInfo.getOsVersion());
        hashMap.put("appversion", deviceInfo.getAppVersion());
        hashMap.put("eventid", eventId);
        hashMap.put("ischarge", deviceInfo.isCharging());
        hashMap.put("isusbdebug", deviceInfo.isUsbDebug());
        hashMap.put("iswifi", deviceInfo.isWifiConnected());
        hashMap.put("isroot", deviceInfo.isRoot());
        hashMap.put("isvpn", deviceInfo.isVpn());
        // Total and available memory are joined with a plus sign: 4096 and 1024 become
        // "4096+1024".
        hashMap.put("memory", deviceInfo.getMemoryTotal() + "+" + deviceInfo.getMemoryAvailable());
        hashMap.put("operator", deviceInfo.getOperator());
        hashMap.put("oaid", MintsApplication.sharedText);
        hashMap.put("isSimulator", EmulatorCheck.INSTANCE.getSimulatorFlag());
        hashMap.put("isAccessibility", AccessibilityUtil.isAccessibilityEnabled());
        ResponseTransformers.getInstance(application).call(dataManager.saveRiskInfo(hashMap)
                , new ApiSubscriber<BaseResponse<RiskBean>>() {
                    @Override
                    public void onNext(BaseResponse<RiskBean> response) {
                        // Any exception while reading the reply, such as a null data object, is
                        // printed and swallowed, so no hint screen is shown.
                        try {
                            if (response.getStatus() == 200) {
                                if (response.getData().isRiskUser()) {
                                    // The flush happens as soon as the user is flagged, before the
                                    // activity and message checks, so it runs even when no hint
                                    // screen is opened.
                                    AnalyticsManager.getInstance().flush();
                                    Activity topActivity = ActivityTracker.getCurrentActivity();
                                    // A hint is opened only when a top activity exists, is not
                                    // finishing and the server supplied a non-empty message.
                                    if (topActivity != null && !TextUtils.isEmpty(response.getData().getMsg()) && !topActivity.isFinishing()) {
                                        // Launch is posted to the main looper with a 200 ms delay.
                                        // The intent carries the message, the jump page type and
                                        // the crash flag for HintActivity to read.
                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                            Intent intent = new Intent(topActivity, HintActivity.class);
                                            intent.putExtra("HINT_TEXT", response.getData().getMsg());
                                            intent.putExtra("HINT_PAGETYPE", response.getData().getJump());
                                            intent.putExtra("HINT_FLAG", response.getData().isRiskUserCrash());
                                            topActivity.startActivity(intent);
                                        }, 200);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * 展示广告上报
     */
    public void fetchEcpmId(HashMap<String, Object> map) {
        // Reports ad income. For reward-type replies, the returned ecpmId is kept in the static
        // AppConfig field for other code to read.
        ResponseTransformers.getInstance(application).call(dataManager.reportAdIncome(map)
                , new ApiSubscriber<BaseResponse<JsonObject>>() {
                    @Override
                    public void onNext(BaseResponse<JsonObject> response) {
                        try {
                            if (response.getStatus() == 200) {
                                if (response.getData() != null) {
                                    // The ad type comes from the caller's map. A missing "adType"
                                    // key throws on toString, and the catch below prints the
                                    // exception.
                                    String adType = map.get("adType").toString();
                                    if (TextUtils.equals(adType, "2") || TextUtils.equals(adType, "4")) {
                                        // Only ad types "2" and "4" store the id, and each such
                                        // reply overwrites the previous value.
                                        AppConfig.ecpmId = response.getData().get("ecpmId").getAsString();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * 上报金币信息
     */
    public void fetchUserCoins(HashMap<String, Object> map) {
        // Reports earned coins and stores the server's coin and "di" amounts in static AppConfig
        // fields. It may then start a full device report.
        ResponseTransformers.getInstance(application).call(dataManager.reportAddCoinMsg(map)
                , new ApiSubscriber<BaseResponse<JsonObject>>() {
                    @Override
                    public void onNext(BaseResponse<JsonObject> response) {
                        try {
                            if (response.getStatus() == 200) {
                                if (response.getData() != null) {
                                    // coinState is set before the amounts are parsed. If "coin" is
                                    // missing, the parse throws, coinState stays -1 and the old
                                    // reward values remain.
                                    AppConfig.coinState = -1;
                                    AppConfig.coinReward = response.getData().get("coin").getAsInt();
                                    AppConfig.diReward = response.getData().get("di").getAsInt();
                                }

                                // The device report with event id 3 depends only on status 200 and
                                // the riskConfig hit check, so it can run even when the data
                                // object was null.
                                if (HitChance.INSTANCE.isHit(AppConfig.riskConfig)) {
                                    startDeviceInfoTask(3);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * 上报风控标签
     */
    public void reportRiskScene() {
        // Tags the current user and device with the fixed scene type "risk" through addTag and
        // ignores the reply.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("senceType", "risk");
        maps.put("uid", UserPrefs.getInstance().getUserId());
        maps.put("deviceId", new DeviceUuidFactory().getUuid().toString());
        ResponseTransformers.getInstance(application).call(dataManager.addTag(maps)
                , new ApiSubscriber<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {

                    }

                    @Override
                    public void onFailure(com.ralvemex.library.net.neterror.Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 上报设备信息
     */
    public void startDeviceInfoTask(int eventId) {
        // Builds the fullest device report, using two nested background tasks that fill one shared
        // map and then post it with saveRiskInfoAlt. The nesting sets the order: app list, then
        // the attribute fields, then the second result, and only then the request.
        DeviceInfo deviceInfo = DeviceInfo.Companion.getInstance();
        final HashMap<String, Object> hashMap = new HashMap<>();
        TaskExecutor.execute(new BackgroundTask<String>("") {

            @Override
            public void doInBackground() {
                // The app list is read in doInBackground and handed over with setResult, so
                // onPostExecute can read it with getResult.
                setResult(deviceInfo.getAppList());
            }

            @Override
            public void onPostExecute() {
                String mac = deviceInfo.getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    hashMap.put("mac", mac.replace(":", ""));
                    hashMap.put("mac1", mac);
                }
                hashMap.put("androidid", deviceInfo.getAndroidId(null));
                hashMap.put("imei", deviceInfo.getImei());
                hashMap.put("os", deviceInfo.isHarmonyOs() ? "android-HarmonyOS" : "android");
                hashMap.put("model", deviceInfo.getModel());
                hashMap.put("uuid", new DeviceUuidFactory().getUuid());
                hashMap.put("shumeiId", DeviceIdManager.getInstance().getDeviceId());
                hashMap.put("osversion", deviceInfo.getOsVersion());
                hashMap.put("appversion", deviceInfo.getAppVersion());
                // This is the only report whose map includes the installed app list.
                hashMap.put("applist", getResult());
                hashMap.put("eventid", eventId);
                hashMap.put("ischarge", deviceInfo.isCharging());
                hashMap.put("isusbdebug", deviceInfo.isUsbDebug());
                hashMap.put("iswifi", deviceInfo.isWifiConnected());
                hashMap.put("isroot", deviceInfo.isRoot());
                hashMap.put("isvpn", deviceInfo.isVpn());
                hashMap.put("memory", deviceInfo.getMemoryTotal() + "+" + deviceInfo.getMemoryAvailable());
                hashMap.put("operator", deviceInfo.getOperator());
                hashMap.put("oaid", MintsApplication.sharedText);
                hashMap.put("isSimulator", EmulatorCheck.INSTANCE.getSimulatorFlag());
                hashMap.put("isAccessibility", AccessibilityUtil.isAccessibilityEnabled());
                // The second task starts only from the first task's onPostExecute, so the map is
                // already filled when the signature is added.
                TaskExecutor.execute(new BackgroundTask<String>("") {
                    @Override
                    public void doInBackground() {
                        setResult(deviceInfo.getSignature());
                    }

                    @Override
                    public void onPostExecute() {
                        // The signature result from the second task is stored under the
                        // "appRunningPkgList" key just before the request.
                        hashMap.put("appRunningPkgList", getResult());
                        // The reply is handled the same way as in checkRisk: a flagged risk user
                        // leads to a flush and a delayed hint screen.
                        ResponseTransformers.getInstance(application).call(dataManager.saveRiskInfoAlt(hashMap)
                                , new ApiSubscriber<BaseResponse<RiskBean>>() {
                                    @Override
                                    public void onNext(BaseResponse<RiskBean> response) {
                                        try {
                                            if (response.getStatus() == 200) {
                                                if (response.getData().isRiskUser()) {
                                                    AnalyticsManager.getInstance().flush();
                                                    Activity topActivity = ActivityTracker.getCurrentActivity();
                                                    if (topActivity != null && !TextUtils.isEmpty(response.getData().getMsg()) && !topActivity.isFinishing()) {
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            Intent intent = new Intent(topActivity, HintActivity.class);
                                                            intent.putExtra("HINT_TEXT", response.getData().getMsg());
                                                            intent.putExtra("HINT_PAGETYPE", response.getData().getJump());
                                                            intent.putExtra("HINT_FLAG", response.getData().isRiskUserCrash());
                                                            topActivity.startActivity(intent);
                                                        }, 200);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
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
                });
            }
        });
    }

    /**
     * 风控后允许支付
     */
    public void checkRiskAndPay(int eventId, String unitId, String payChannel) {
        // Sends the same device map as checkRisk, without the app list, and submits the pay
        // channel after a status-200 reply. The risk flag in that reply is not examined, and a
        // failure or another status means no submission.
        DeviceInfo deviceInfo = DeviceInfo.Companion.getInstance();
        final HashMap<String, Object> hashMap = new HashMap<>();
        String mac = deviceInfo.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            hashMap.put("mac", mac.replace(":", ""));
            hashMap.put("mac1", mac);
        }
        hashMap.put("androidid", deviceInfo.getAndroidId(null));
        hashMap.put("imei", deviceInfo.getImei());
        hashMap.put("os", deviceInfo.isHarmonyOs() ? "android-HarmonyOS" : "android");
        hashMap.put("model", deviceInfo.getModel());
        hashMap.put("uuid", new DeviceUuidFactory().getUuid());
        hashMap.put("shumeiId", DeviceIdManager.getInstance().getDeviceId());
        hashMap.put("osversion", deviceInfo.getOsVersion());
        hashMap.put("appversion", deviceInfo.getAppVersion());
        hashMap.put("eventid", eventId);
        hashMap.put("ischarge", deviceInfo.isCharging());
        hashMap.put("isusbdebug", deviceInfo.isUsbDebug());
        hashMap.put("iswifi", deviceInfo.isWifiConnected());
        hashMap.put("isroot", deviceInfo.isRoot());
        hashMap.put("isvpn", deviceInfo.isVpn());
        hashMap.put("memory", deviceInfo.getMemoryTotal() + "+" + deviceInfo.getMemoryAvailable());
        hashMap.put("operator", deviceInfo.getOperator());
        hashMap.put("oaid", MintsApplication.sharedText);
        hashMap.put("isSimulator", EmulatorCheck.INSTANCE.getSimulatorFlag());
        hashMap.put("isAccessibility", AccessibilityUtil.isAccessibilityEnabled());
        ResponseTransformers.getInstance(application).call(dataManager.saveRiskInfo(hashMap)
                , new ApiSubscriber<BaseResponse<RiskBean>>() {
                    @Override
                    public void onNext(BaseResponse<RiskBean> response) {
                        try {
                            if (response.getStatus() == 200) {
                                submitPayChannel(unitId, payChannel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * 游客登录并上报设备信息
     */
    public void registerDevice() {
        // Sends a guest login whose device details are serialized to JSON under "ter". A log
        // request is sent alongside it, and on success the user is saved and a device report
        // follows.
        HashMap<String, Object> devices = new HashMap<>();
        HashMap<String, Object> maps = new HashMap<>();
        DeviceInfo deviceInfo = DeviceInfo.Companion.getInstance();
        String mac = deviceInfo.getMacAddress();
        String macAddress = mac.replace(":", "");
        devices.put("androidid", deviceInfo.getAndroidId(null));
        devices.put("mac", macAddress);
        devices.put("mac1", mac);
        // Here os is always "android" and model is brand plus device name, unlike the other maps,
        // which use isHarmonyOs and getModel.
        devices.put("os", "android");
        devices.put("model", deviceInfo.getBrand() + " " + deviceInfo.getDeviceName());
        devices.put("uuid", new DeviceUuidFactory().getUuid());
        devices.put("osversion", deviceInfo.getOsVersion());
        devices.put("appversion", deviceInfo.getAppVersion());
        devices.put("oaid", MintsApplication.sharedText);
        devices.put("imei", deviceInfo.getImei());
        //日志上报
        maps.put("device", new DeviceUuidFactory().getUuid());
        maps.put("shumeiId", DeviceIdManager.getInstance().getDeviceId());
        // The nested devices map is sent as a single JSON string, not as separate fields.
        maps.put("ter", JsonUtils.toJson(devices));
        // The log and login requests are issued one after the other, but their replies are not
        // ordered against each other.
        postLog(maps);
        ResponseTransformers.getInstance(application).call(dataManager.visitorLogin(maps)
                , new ApiSubscriber<BaseResponse<UserBean>>() {
                    @Override
                    public void onNext(BaseResponse<UserBean> response) {

                        // The user is saved before startDeviceInfoTask(1), so the device report
                        // runs after a stored login.
                        if (response.getStatus() == 200) {
                            UserPrefs.getInstance().saveUser(response.getData());
                            startDeviceInfoTask(1);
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

    /**
     * 日志上报
     */
    public void postLog(HashMap<String, Object> maps) {
        // Uses the static application context and its camera API instead of the bound fields, so
        // it works before bindApplication. Exceptions while setting up the call are caught and
        // printed.
        try {
            MintsApplication mintsApplication = (MintsApplication) MintsApplication.getContext();
            ResponseTransformers.getInstance(mintsApplication).call(mintsApplication.getCameraApi().registerBefore(maps)
                    , new ApiSubscriber<Object>() {
                        @Override
                        public void onNext(Object response) {
                        }

                        @Override
                        public void onFailure(com.ralvemex.library.net.neterror.Throwable e) {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
