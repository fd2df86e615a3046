// Stand-in for AMap's place details: the screens ask for none, so it holds nothing.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
