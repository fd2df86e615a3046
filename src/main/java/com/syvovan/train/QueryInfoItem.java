/*
 * Holds one search hit as filled in by onPoiSearched: text fields for display, plus dist and
 * orient for sorting and direction.
 */
package com.syvovan.train;

public class QueryInfoItem {

	public QueryInfoItem() {

	}

	public String guid = "";
	public String name = "";
	public String tel = "";
	public String addr = "";
	public String lng = "";
	public String lat = "";
	public double dist = 0;
	public String distStr = "";
	 
	public String link = "";
	public double orient=0.0;
	public double dist2=0.0;
	public float currentDegree=0.0f;
	
}
