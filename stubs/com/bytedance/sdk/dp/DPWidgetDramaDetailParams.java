// Stand-in for the drama-content SDK's DPWidgetDramaDetailParams (com.bytedance.sdk.dp), only the members
// the app calls.
package com.bytedance.sdk.dp;

public class DPWidgetDramaDetailParams {
    DPDramaDetailConfig config;
    long id;
    int index = 1;

    public static DPWidgetDramaDetailParams obtain() {
        return new DPWidgetDramaDetailParams();
    }

    public DPWidgetDramaDetailParams detailConfig(DPDramaDetailConfig config) {
        this.config = config;
        return this;
    }

    public DPWidgetDramaDetailParams id(long id) {
        this.id = id;
        return this;
    }

    public DPWidgetDramaDetailParams index(int index) {
        this.index = index;
        return this;
    }
}
