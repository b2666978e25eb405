// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat): sign-in through the
// WeChat client (package com.tencent.mm). See Platform for how it behaves without an account.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "com.tencent.mm");
    }
}
