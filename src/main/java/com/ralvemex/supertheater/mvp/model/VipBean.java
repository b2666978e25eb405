/*
 * Describes a list of purchasable plans and a needClick flag. VipBean exposes only getters, and
 * ListBean has getters for every field but setters for just six of them. The remaining values can
 * be read but not changed through these methods.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.List;

public class VipBean implements Serializable {
	private boolean needClick;

	private List<ListBean> list;

	/**
	 * This returns null until the field is filled, because the class has no setter for list or
	 * needClick.
	 */
	public List<ListBean> getList() {
		return list;
	}

	public boolean isNeedClick() {
		return needClick;
	}

	/**
	 * This is an inner class, so each entry is tied to an enclosing VipBean.
	 */
	public class ListBean implements Serializable {
		private String title;
		private String remarks;
		private double firstPayPrice; //首次扣款价格
		private double oldPrice;
		private int days;
		private boolean weixin;
		private boolean alipay;
		private String pid;
		private String topTitle;
		private String buttonText;
		private int trial;
		private int trialFirstDay;
		private int activityType;
		private boolean showCycTips;

		public int getActivityType() {
			return activityType;
		}

		public String getButtonText() {
			return buttonText;
		}

		public int getDays() {
			return days;
		}

		public double getOldPrice() {
			return oldPrice;
		}

		public String getPid() {
			return pid;
		}

		/**
		 * The getter is named getPrice but returns firstPayPrice. For example, firstPayPrice 9.9
		 * with oldPrice 30.0 gives getPrice() == 9.9.
		 */
		public double getPrice() {
			return firstPayPrice;
		}

		public String getRemarks() {
			return remarks;
		}

		public String getTitle() {
			return title;
		}

		public String getTopTitle() {
			return topTitle;
		}

		public int getTrial() {
			return trial;
		}

		public int getTrialFirstDay() {
			return trialFirstDay;
		}

		public boolean isAlipay() {
			return alipay;
		}

		public boolean isShowCycTips() {
			return showCycTips;
		}

		public boolean isWeixin() {
			return weixin;
		}

		public void setActivityType(int activityType) {
			this.activityType = activityType;
		}

		public void setDays(int days) {
			this.days = days;
		}

		public void setOldPrice(double oldPrice) {
			this.oldPrice = oldPrice;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
