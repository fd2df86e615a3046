// Stand-in for the ad kit's app downloader: with no ad server it fetches nothing and opens the
// detail screen that follows the download's progress.
package com.fw.tzthree.util;

import android.content.Context;
import android.content.Intent;

import com.fw.tzthree.activity.FwAdDetailActivity;
import com.fw.tzthree.constants.Constants;
import com.fw.tzthree.model.bean.AppWallAdInfo;

public class AdDownloader {
	public static void download(Context context, AppWallAdInfo info, int sourceTag, int kind, boolean silent) {
		Intent intent = new Intent(context, FwAdDetailActivity.class);
		intent.putExtra(Constants.extraAdInfo, info);
		intent.putExtra(Constants.extraSourceTag, sourceTag);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
