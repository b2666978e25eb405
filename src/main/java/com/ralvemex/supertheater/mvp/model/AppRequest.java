/*
 * Serializable holder for four strings: channel, check, data and sign. Each has a plain getter and
 * setter, and nothing here validates, encodes or derives any of them.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class AppRequest implements Serializable {
    /**
     * All four fields stay null until set, and each getter returns the last stored reference
     * unchanged.
     */
    private String channel;
    private String check;
    private String data;
    private String sign;

    public String getChannel() {
        return channel;
    }

    public String getCheck() {
        return check;
    }

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
