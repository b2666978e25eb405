// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a third-party sign-in, only the members the
// app uses. It has no account of its own: showUser fails unless the "sharesdk.<name>.openid" setting
// gives the platform one, whose other fields come from the settings "sharesdk.<name>.<field>" with
// plain defaults; the client counts as installed when its app is installed or an account is given.
// Results come on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    /** The user a sign-in returns, with the fields of the platform's user database; null for none. */
    private HashMap<String, Object> account() {
        String openid = System.getProperty("sharesdk." + name + ".openid");
        if (openid == null || openid.isEmpty()) return null;
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", openid);
        for (String field : new String[]{"unionid", "nickname", "headimgurl", "province", "city", "country"}) {
            user.put(field, System.getProperty("sharesdk." + name + "." + field, ""));
        }
        user.put("sex", Integer.getInteger("sharesdk." + name + ".sex", 0));
        return user;
    }

    public String getName() {
        return name;
    }

    /**
     * Also true when an account setting exists, unlike ShareSDK, which checks for the client app
     * alone.
     */
    public boolean isClientValid() {
        if (account() != null) return true;
        try {
            ShareSDK.context().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; in ShareSDK, true turns off sign-in through the client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        PlatformActionListener l = listener;
        HashMap<String, Object> user = account();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            if (!MobSDK.isPolicyGranted()) {
                l.onError(this, ACTION_USER_INFOR, new IllegalStateException("privacy policy not granted"));
            } else if (user == null) {
                l.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account"));
            } else {
                l.onComplete(this, ACTION_USER_INFOR, user);
            }
        });
    }
}
