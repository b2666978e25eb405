/*
 * Holds a user profile record: city, country and province, an avatar URL, a nickname, several
 * identifier strings and an int sex code. Every String setter trims surrounding whitespace and
 * keeps null as null, so stored values never carry leading or trailing spaces.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class WXInfo implements Serializable {

	private String city;
	private String country;
	private String headimgurl;
	private String nickname;
	private String openid;
	private String province;
	private int sex;
	private String uid;
	private String unionid;
	private String wid;

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenid() {
		return openid;
	}

	public String getProvince() {
		return province;
	}

	public int getSex() {
		return sex;
	}

	public String getUid() {
		return uid;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getWid() {
		return wid;
	}

	/**
	 * For example, setCity("  abc ") stores "abc", and setCity(null) stores null instead of
	 * throwing.
	 */
	public void setCity(String value) {
		this.city = value == null ? null : value.trim();
	}

	public void setCountry(String value) {
		this.country = value == null ? null : value.trim();
	}

	public void setHeadimgurl(String value) {
		this.headimgurl = value == null ? null : value.trim();
	}

	public void setNickname(String value) {
		this.nickname = value == null ? null : value.trim();
	}

	public void setOpenid(String value) {
		this.openid = value == null ? null : value.trim();
	}

	public void setProvince(String value) {
		this.province = value == null ? null : value.trim();
	}

	/**
	 * The sex value is stored unchanged, with no range check.
	 */
	public void setSex(int value) {
		this.sex = value;
	}

	public void setUid(String value) {
		this.uid = value == null ? null : value.trim();
	}

	public void setUnionid(String value) {
		this.unionid = value == null ? null : value.trim();
	}

	public void setWid(String value) {
		this.wid = value == null ? null : value.trim();
	}
}
