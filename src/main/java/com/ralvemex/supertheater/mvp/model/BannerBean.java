/*
 * Serializable holder for two strings, imageRes and title, each read and written through plain
 * accessors with no checks; both stay null until set.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class BannerBean implements Serializable {
    private String imageRes;
    private String title;

    public String getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
