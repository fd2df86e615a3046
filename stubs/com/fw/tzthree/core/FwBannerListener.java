// Stand-in for the ad kit's banner callback: an ad service is not rebuilt here.
package com.fw.tzthree.core;

public interface FwBannerListener {
	void onSuccess();

	void onFailure();
}
