/*
 * Serializable holder of complete and need counts and a show flag, behind plain accessors; nothing
 * keeps complete at or below need.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class NineShowBean implements Serializable {

    private int complete;
    private int need;
    /**
     * Defaults to false until set.
     */
    private boolean show;

    public int getComplete() {
        return complete;
    }

    public int getNeed() {
        return need;
    }

    public boolean isShow() {
        return show;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setNeed(int need) {
        this.need = need;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
