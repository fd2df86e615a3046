// Stand-in for AMap's found place: one line of pois.txt, with its distance from the search centre.
package com.amap.api.services.core;

public class PoiItem {
	final String id;
	final String title;
	final String kind;
	final LatLonPoint point;
	final String tel;
	final String address;
	final String website;
	int distance;

	PoiItem(String id, String title, String kind, LatLonPoint point, String tel, String address,
			String website) {
		this.id = id;
		this.title = title;
		this.kind = kind;
		this.point = point;
		this.tel = tel;
		this.address = address;
		this.website = website;
	}

	public String getPoiId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/** The place's address. */
	public String getAdName() {
		return address;
	}

	/** "" when the place has no phone. */
	public String getTel() {
		return tel;
	}

	/** "" when the place has no website. */
	public String getWebsite() {
		return website;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	/** Metres from the search centre. */
	public int getDistance() {
		return distance;
	}
}
