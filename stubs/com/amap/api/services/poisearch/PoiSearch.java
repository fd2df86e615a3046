// Stand-in for AMap's POI search, working on the stand-in's own pois.txt (see core/Pois): the
// query's keyword is matched in a place's name or kind, only places within the bound's radius are
// kept, nearest first, and the query's page is handed to the listener on the main thread: rCode 0
// with the page when something matched, rCode 1 and no result when nothing did.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Pois;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		List<PoiItem> found = bound == null ? Pois.near(query.keyword, null, Integer.MAX_VALUE)
				: Pois.near(query.keyword, bound.centre, bound.radius);
		int size = query.pageSize;
		int from = Math.min(found.size(), query.pageNum * size);
		int to = Math.min(found.size(), from + size);
		final PoiResult result = found.isEmpty() ? null : new PoiResult(query,
				(found.size() + size - 1) / size, new ArrayList<PoiItem>(found.subList(from, to)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, result == null ? 1 : 0);
				}
			}
		});
	}

	public static class Query {
		final String keyword;
		int pageSize = 20;
		int pageNum = 0;

		/** Places are matched by keyword alone; category and city are not used. */
		public Query(String keyword, String ctgr, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint centre;
		final int radius;

		/** A circle of radius metres around centre. */
		public SearchBound(LatLonPoint centre, int radius) {
			this.centre = centre;
			this.radius = radius;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
