/*
 * Serializable holder of a count, a video URL string and a VedioBean, with plain accessors.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class RecommendBean implements Serializable {

    /**
     * Reachable only through getAdShowCount and setAdShowCount, but Java serialization still
     * records it under the name nextCount.
     */
    private int nextCount;
    private String showVedioUrl;
    private VedioBean vedioMsg;

    // exposed as "adShowCount" although stored as nextCount
    public int getAdShowCount() {
        return nextCount;
    }

    public String getShowVedioUrl() {
        return showVedioUrl;
    }

    public VedioBean getVedioMsg() {
        return vedioMsg;
    }

    public void setAdShowCount(int nextCount) {
        this.nextCount = nextCount;
    }

    public void setShowVedioUrl(String showVedioUrl) {
        this.showVedioUrl = showVedioUrl;
    }

    public void setVedioMsg(VedioBean vedioMsg) {
        this.vedioMsg = vedioMsg;
    }
}
