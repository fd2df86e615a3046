/*
 * Mirrors download-progress broadcasts onto FwAdDetailActivity's progress bar, acting only when
 * the broadcast's ad id and source tag match the activity's current ad and downloadIndex. When the
 * current size reaches the total, it hides the bar and status view, shows the action button with
 * new text, and gives the button a DownloadReceiverListener that holds this receiver and its file.
 */
package com.fw.tzthree.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fw.tzthree.constants.Constants;

import java.io.File;

/**
 * 广告下载进度广播类
 */
public class DownloadProgressReceiver extends BroadcastReceiver {

	final FwAdDetailActivity activity;
	File file;

	public DownloadProgressReceiver(FwAdDetailActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// Missing keys read as 0, so a broadcast with neither size also counts as complete, since
		// 0 equals 0.
		long currentBytes = bundle.getLong(Constants.extraCurrentSize);
		long totalContentLength = bundle.getLong(Constants.extraTotalSize);
		int adId = bundle.getInt("adid");
		int receivedTag = bundle.getInt(Constants.extraSourceTag);
		if (adId == activity.adInfo.getAdId() && receivedTag == activity.downloadIndex) {
			activity.progressBar.setMax((int) totalContentLength);
			activity.progressBar.setProgress((int) currentBytes);
			if (currentBytes == totalContentLength) {
				activity.progressBar.setVisibility(View.GONE);
				activity.actionButton.setVisibility(View.VISIBLE);
				activity.statusView.setVisibility(View.GONE);
				activity.actionButton.setText("\u5b89\u88c5");
				activity.actionButton.setOnClickListener(new DownloadReceiverListener(this));
			}
		}
	}

}
