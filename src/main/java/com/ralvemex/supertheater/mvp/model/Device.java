/*
 * Serializable device record. Its string setters trim surrounding whitespace and pass null
 * through, while devicetype is stored exactly as given.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class Device implements Serializable {

    private String deviceid;
    private String deviceinfo;
    /**
     * Defaults to 0 until set, and no range is checked.
     */
    private int devicetype;
    private String jgid;
    private String uid;

    public String getDeviceid() {
        return deviceid;
    }

    public String getDeviceinfo() {
        return deviceinfo;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public String getJgid() {
        return jgid;
    }

    public String getUid() {
        return uid;
    }

    public void setDeviceid(String deviceid) {
        // Null stays null instead of throwing. For example, " abc " is stored as "abc", and a
        // value of only spaces is stored with the spaces removed.
        this.deviceid = deviceid == null ? null : deviceid.trim();
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo == null ? null : deviceinfo.trim();
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid == null ? null : jgid.trim();
    }

    public void setUid(String uid) {
        this.uid = uid == null ? null : uid.trim();
    }

}
