// Stand-in for the ad kit's ad detail screen: shows an ad's download progress, which its
// DownloadProgressReceiver updates.
package com.fw.tzthree.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fw.tzthree.constants.Constants;
import com.fw.tzthree.model.bean.AppWallAdInfo;

import java.io.File;

public class FwAdDetailActivity extends Activity {
	AppWallAdInfo adInfo;
	int downloadIndex;
	ProgressBar progressBar;
	Button actionButton;
	TextView statusView;
	private DownloadProgressReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adInfo = (AppWallAdInfo) getIntent().getSerializableExtra(Constants.extraAdInfo);
		downloadIndex = getIntent().getIntExtra(Constants.extraSourceTag, 0);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		statusView = new TextView(this);
		statusView.setText("正在下载" + adInfo.getAppName());
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		actionButton = new Button(this);
		actionButton.setVisibility(View.GONE);
		layout.addView(statusView);
		layout.addView(progressBar);
		layout.addView(actionButton);
		setContentView(layout);
		receiver = new DownloadProgressReceiver(this, new File(getCacheDir(), adInfo.getPackageName() + ".apk"));
		registerReceiver(receiver, new IntentFilter(Constants.actionDownloadProgress));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
