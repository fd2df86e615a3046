// Stand-in for the ad kit's ad web page: with no ad server it loads nothing and shows the ad's name
// and address.
package com.fw.tzthree.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fw.tzthree.constants.Constants;
import com.fw.tzthree.model.bean.AppWallAdInfo;

public class FwWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppWallAdInfo info = (AppWallAdInfo) getIntent().getSerializableExtra(Constants.extraAdInfo);
		TextView text = new TextView(this);
		text.setText(info.getAppName() + "\n" + info.getUrl());
		setContentView(text);
	}
}
