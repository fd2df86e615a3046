// Stand-in for the ad kit's table-plaque close callback.
package com.fw.tzthree.core;

public interface AdCloseListener {
	void close();
}
