// Stand-in for the ad kit's table-plaque ad list that FwMA gets as an extra.
package com.fw.tzthree.core;

import com.fw.tzthree.model.bean.TableplaqueAdInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableplaqueAdHolder implements Serializable {
	private final ArrayList<TableplaqueAdInfo> ads = new ArrayList<TableplaqueAdInfo>();

	public List<TableplaqueAdInfo> getAds() {
		return ads;
	}
}
