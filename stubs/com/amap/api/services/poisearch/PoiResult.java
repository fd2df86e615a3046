// Stand-in for AMap's POI search result: one page of the places found.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiResult {
	private final PoiSearch.Query query;
	private final int pageCount;
	private final List<PoiItem> pois;

	PoiResult(PoiSearch.Query query, int pageCount, List<PoiItem> pois) {
		this.query = query;
		this.pageCount = pageCount;
		this.pois = pois;
	}

	/** The query that was searched (the very object the caller built). */
	public PoiSearch.Query getQuery() {
		return query;
	}

	public int getPageCount() {
		return pageCount;
	}

	/** The places of the query's page, nearest first. */
	public List<PoiItem> getPois() {
		return pois;
	}
}
