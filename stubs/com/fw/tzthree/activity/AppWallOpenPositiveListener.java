// Stand-in for the ad kit's open dialog cancel button: dismisses the dialog.
package com.fw.tzthree.activity;

import android.content.DialogInterface;

public class AppWallOpenPositiveListener implements DialogInterface.OnClickListener {
	public AppWallOpenPositiveListener(FwBoxDActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
