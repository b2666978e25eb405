package login;

import android.app.Activity;

import com.ralvemex.supertheater.utils.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK: picks the platform, asks it for the signed-in user, and
 * hands the user info to the callback; a failed or cancelled sign-in shows a toast.
 */
public class LoginApi {
    private String platformName;
    private LoginCallback callback;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /** Chooses the platform; the sign-in itself runs when the user info is requested. */
    public void authorize(String platformName) {
        setPlatform(platformName);
    }

    public void requestUserInfo(Activity activity) {
        login(activity);
    }

    public void login(Activity activity) {
        // If the lookup gives null, login returns without any callback or toast.
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                if (callback != null) {
                    // The callback's return value is ignored here.
                    callback.onWxAuthComplete(p.getName(), res);
                }
            }

            @Override
            public void onError(Platform p, int action, Throwable error) {
                // Failure and cancel only show a toast, and only when a callback is set. The
                // callback itself is never told of them.
                if (callback != null) {
                    ToastUtil.showLong(activity, "授权失败");
                }
            }

            @Override
            public void onCancel(Platform p, int action) {
                if (callback != null) {
                    ToastUtil.showLong(activity, "授权已取消");
                }
            }
        });
        // Both settings go on before showUser, which starts the request. Its result arrives
        // through the listener set above.
        platform.SSOSetting(false);
        platform.showUser(null);
    }
}
