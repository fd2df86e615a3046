// Stand-in for the ad kit's installed-app record.
package com.fw.tzthree.db.dao;

public class InstalledApp {
	private String appName;
	private String packageName;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
