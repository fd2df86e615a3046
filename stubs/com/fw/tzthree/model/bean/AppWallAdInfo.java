// Stand-in for the ad kit's app-wall ad (its ad server fills these; none is here).
package com.fw.tzthree.model.bean;

import java.io.Serializable;

public class AppWallAdInfo implements Serializable {
	private int adId;
	private int kind;
	private String appName;
	private String packageName;
	private String url;

	public int getAdId() {
		return adId;
	}

	public int getKind() {
		return kind;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}
}
