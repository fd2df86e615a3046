// Part of the AMap search stand-in (no such class in the SDK): the places of pois.txt beside it,
// read from the class path once, and the searches that PoiSearch and GeocodeSearch run on them.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Pois {
	private static List<PoiItem> all;

	private static synchronized List<PoiItem> all() {
		if (all == null) {
			List<PoiItem> items = new ArrayList<PoiItem>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						Pois.class.getResourceAsStream("pois.txt"), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					// name|kind|lng,lat|tel|address|website
					String[] f = line.split("\\|", -1);
					String[] lngLat = f[2].split(",");
					LatLonPoint point = new LatLonPoint(Double.parseDouble(lngLat[1]),
							Double.parseDouble(lngLat[0]));
					items.add(new PoiItem("P" + (items.size() + 1), f[0], f[1], point, f[3], f[4],
							f[5]));
				}
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("pois.txt unreadable", e);
			}
			all = items;
		}
		return all;
	}

	/** Great-circle distance in metres. */
	static double metres(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/**
	 * The places whose name or kind holds keyword, within radius metres of centre (every place
	 * when centre is null), each with its distance from centre, nearest first.
	 */
	public static List<PoiItem> near(String keyword, LatLonPoint centre, int radius) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		String key = keyword == null ? "" : keyword;
		for (PoiItem p : all()) {
			if (p.title.indexOf(key) < 0 && p.kind.indexOf(key) < 0) {
				continue;
			}
			double d = centre == null ? 0 : metres(centre, p.point);
			if (d > radius) {
				continue;
			}
			PoiItem hit = new PoiItem(p.id, p.title, p.kind, p.point, p.tel, p.address, p.website);
			hit.distance = (int) Math.round(d);
			found.add(hit);
		}
		Collections.sort(found, new Comparator<PoiItem>() {
			public int compare(PoiItem a, PoiItem b) {
				return a.distance - b.distance;
			}
		});
		return found;
	}

	/** The points of the places called name (sale points included). */
	public static List<LatLonPoint> named(String name) {
		List<LatLonPoint> found = new ArrayList<LatLonPoint>();
		for (PoiItem p : all()) {
			if (name != null && p.title.equals(name.trim())) {
				found.add(p.point);
			}
		}
		return found;
	}
}
