// Stand-in for the ad kit's install dialog cancel button: dismisses the dialog.
package com.fw.tzthree.activity;

import android.content.DialogInterface;

public class AppWallPositiveListener implements DialogInterface.OnClickListener {
	public AppWallPositiveListener(FwBoxDActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
