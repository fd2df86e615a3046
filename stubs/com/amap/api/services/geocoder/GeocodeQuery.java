// Stand-in for AMap's geocode query: the name of a place.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String name;

	/** The place is found by name alone; city is not used. */
	public GeocodeQuery(String name, String city) {
		this.name = name;
	}
}
