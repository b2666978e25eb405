/*
 * Starts the ad SDK once per process with a configuration whose custom controller withholds device
 * identifiers and most permissions. The same stored "loan_permission_flag" that gates SDK setup in
 * the application is read again each time the SDK asks. It decides whether audio recording,
 * personalized ads and programmatic recommendation fall back to the SDK defaults. init is the only
 * public entry point and delegates to the guarded initSdk.
 */
package com.ralvemex.supertheater.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import com.ralvemex.supertheater.utils.TraySingleton;

/**
 * 广告辅助方法类
 */
public class AdSdkHelper {
    /**
     * Set after the first start call, so later init calls do nothing.
     */
    private static boolean initialized;
    /**
     * 初始化广告配置
     *
     * @param context 上下文
     * @return 广告配置
     */
    private static TTAdConfig buildConfig(Context context) {
        // Mediation is enabled and debug logging is off; a new custom controller is built for each
        // config.
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")//申请的穿山甲APPID
                .appName("\u8d85\u597d\u770b\u5267\u573a")//app名称
                .debug(false)//正式版本，关闭日志
                .useMediation(true)//是否接管聚合平台
                .customController(createCustomController())//自定义一些信息
                .build();
    }

    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            // initialized is set right after start is requested, not in success, so a failed start
            // is only logged and is never retried through init.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
                }
            });
            initialized = true;

        }
    }

    private static TTCustomController createCustomController() {
        // Every query about phone state, Wi-Fi state, external storage writes, Android ID and OAID
        // answers no, and the identifier getters return empty strings.
        return new TTCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean isCanUseWifiState() {
                return false;
            }

            @Override
            public String getMacAddress() {
                return "";
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }



            @Override
            public String getAndroidId() {
                return "";
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public String getDevOaid() {
                return "";
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                // An unset flag reads as true, so audio recording is refused until the flag is
                // stored as false; after that the SDK default decides.
                if(TraySingleton.INSTANCE.getTray().getBoolean("loan_permission_flag", true)) {
                    return false;
                }else
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {

                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        // While the flag is true, personalized ads are limited; once the flag is
                        // false, the mediation default applies.
                        if(TraySingleton.INSTANCE.getTray().getBoolean("loan_permission_flag", true)) {
                            return true;
                        }
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        // While the flag is true, programmatic recommendation is refused.
                        if(TraySingleton.INSTANCE.getTray().getBoolean("loan_permission_flag", true)) {
                            return false;
                        }else{
                            return super.isProgrammaticRecommend();
                        }
                    }

                    // OAID use is refused whatever the flag says.
                    @Override
                    public boolean isCanUseOaid() {
                        return false;
                    }
                };
            }
        };
    }

    /**
     * After the first call, repeated calls are ignored because of the initialized guard.
     */
    public static void init(Context context) {
        initSdk(context);
    }
}
