/*
 * Serializable holder of two int counters, surplusCount and surplusSeconds, plus a
 * UserBean.UserMsgBean, with plain accessors and no checks on the values.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class RDVideoBean implements Serializable {

    private int surplusCount;
    private int surplusSeconds;
    /**
     * Same nested type as in DrawInfoBean. The getter returns the stored object itself, so edits
     * made through it change this bean's user message.
     */
    private UserBean.UserMsgBean userMsg;

    public int getSurplusCount() {
        return surplusCount;
    }

    public int getSurplusSeconds() {
        return surplusSeconds;
    }

    public UserBean.UserMsgBean getUserMsg() {
        return userMsg;
    }

    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
    }

    public void setSurplusSeconds(int surplusSeconds) {
        this.surplusSeconds = surplusSeconds;
    }

    public void setUserMsg(UserBean.UserMsgBean userMsg) {
        this.userMsg = userMsg;
    }

}
