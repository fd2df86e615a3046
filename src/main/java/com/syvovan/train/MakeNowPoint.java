/*
 * When the user taps choose, parses the edited text and finishes with the parsed numbers; the back
 * button finishes with no result.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Chooses the point to search around: shows the double extras "longitude"/"latitude" as
 * "经度,纬度" for editing, and returns result code 1 with the double extras "lng"/"lat".
 */
public class MakeNowPoint extends Activity {
	EditText pointEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_now_point);
		pointEdit = (EditText) findViewById(R.id.inputQueryEdit);
		// Without extras the field shows 116.46,39.92, longitude first.
		pointEdit.setText(getIntent().getDoubleExtra("longitude", 116.46) + ","
				+ getIntent().getDoubleExtra("latitude", 39.92));
		findViewById(R.id.choose_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Text after a second comma is ignored: "1,2,3" returns lng 1 and lat 2.
				String[] lngLat = pointEdit.getText().toString().split(",");
				try {
					Intent intent = new Intent();
					intent.putExtra("lng", Double.parseDouble(lngLat[0].trim()));
					intent.putExtra("lat", Double.parseDouble(lngLat[1].trim()));
					// Result code 1 equals RESULT_FIRST_USER, not RESULT_OK.
					setResult(1, intent);
					finish();
				} catch (RuntimeException e) {
					// Reached for a missing comma (index out of bounds) or a bad number; the toast
					// shows and the screen stays open.
					Toast.makeText(MakeNowPoint.this, "请按 经度,纬度 输入位置!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});
	}
}
