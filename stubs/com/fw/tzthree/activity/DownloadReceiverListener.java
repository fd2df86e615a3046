// Stand-in for the ad kit's install button: hands the downloaded file to the package installer.
package com.fw.tzthree.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class DownloadReceiverListener implements View.OnClickListener {
	private final DownloadProgressReceiver receiver;

	public DownloadReceiverListener(DownloadProgressReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(receiver.file), "application/vnd.android.package-archive");
		receiver.activity.startActivity(intent);
	}
}
