/*
 * Carries an upgrade-check result: an overall forceUpgrade flag plus an ordered LinkedList of
 * UpgradesBean entries, each holding its own force flag, a number, an id, a message, a version
 * string and a url. Both classes are plain field holders with no logic.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.LinkedList;

public class Version implements Serializable {
	/**
	 * The fixed id keeps serialized Version objects readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -7241422035310338721L;
	private boolean forceUpgrade;
	private LinkedList<UpgradesBean> upgrades;

	public LinkedList<UpgradesBean> getUpgrades() {
		return upgrades;
	}

	public boolean isForceUpgrade() {
		return forceUpgrade;
	}

	public void setForceUpgrade(boolean forceUpgrade) {
		this.forceUpgrade = forceUpgrade;
	}

	public void setUpgrades(LinkedList<UpgradesBean> upgrades) {
		this.upgrades = upgrades;
	}

	/**
	 * As a non-static inner class, each UpgradesBean is bound to an enclosing Version instance.
	 * The forceflag is an int separate from the outer boolean forceUpgrade, and nothing here keeps
	 * the two in agreement.
	 */
	public class UpgradesBean implements Serializable {
		private int forceflag;
		private int updatenum;
		private String updateid;
		private String updatemsg;
		private String version;
		private String url;

		public int getForceflag() {
			return forceflag;
		}

		public String getUpdateid() {
			return updateid;
		}

		public String getUpdatemsg() {
			return updatemsg;
		}

		public int getUpdatenum() {
			return updatenum;
		}

		public String getUrl() {
			return url;
		}

		public String getVersion() {
			return version;
		}

		public void setForceflag(int forceflag) {
			this.forceflag = forceflag;
		}

		public void setUpdateid(String updateid) {
			this.updateid = updateid;
		}

		public void setUpdatemsg(String updatemsg) {
			this.updatemsg = updatemsg;
		}

		public void setUpdatenum(int updatenum) {
			this.updatenum = updatenum;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}
}
