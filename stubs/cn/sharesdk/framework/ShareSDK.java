// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), only the member the app calls.
// The one platform the app signs in with is WeChat.
package cn.sharesdk.framework;

import android.content.Context;

import com.mob.MobSDK;

import cn.sharesdk.wechat.friends.Wechat;

public final class ShareSDK {
    private static final Wechat WECHAT = new Wechat();

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? WECHAT : null;
    }

    static Context context() {
        return MobSDK.getContext();
    }
}
