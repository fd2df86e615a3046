// Stand-in for AMap's reverse geocode result: no screen asks for one, so it holds nothing.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
