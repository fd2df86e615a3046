/*
 * Lets the user pick a place category and a reference point, then opens a map search screen for
 * that category around the point. Typing in the input box and pressing query, or tapping one of
 * the category buttons, both go through startQuery. The choose button opens a point-picking
 * screen. Its returned coordinates overwrite chooseLng/chooseLat and the on-screen label, so later
 * queries use the picked point. The point starts at fixed defaults and is replaced in onCreate by
 * MainActivity.location when that is non-null.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.tools.DisplayAnzhi;

public class QueryInfoNew extends Activity {
	static String TAG = "myself";
	static String sessionId = "";
	static String sessionIdPic = "";
	static String randCode = "";
	EditText city_edit_text = null;
	String category = "";
	String count = "";
	EditText arrive_result;
	ProgressBar progressBar;
	EditText queryContentEdit;
	Button btBackToMain = null;
	Button btQuery = null;
	Button btChoose = null;
	TextView tvChoose = null;
	int cxlx = 0;

	String shift_time = "";
	String shift = "";
	Bitmap authBitmap = null;
	private Spinner province_spinner = null;
	private Spinner city_spinner = null;

	/**
	 * Default reference point, used only when MainActivity.location is null and no point has been
	 * picked yet.
	 */
	double chooseLng = 116.46;
	double chooseLat = 39.92;

	/**
	 * Reads the input box into category. An empty or one-character entry only shows a toast and
	 * starts nothing.
	 */
	void startQuery() {
		queryContentEdit = (EditText) findViewById(R.id.inputQueryEdit);
		category = queryContentEdit.getText().toString();
		if (category.length() <= 1) {
			Toast.makeText(this, "请选择或手工输入类别!", Toast.LENGTH_SHORT).show();
		} else {
			// Reached only for entries of two or more characters. It always sends the fixed count
			// "50" and whatever point chooseLng/chooseLat hold at this moment.
			Intent intent = new Intent(this, QueryInfoGaodeAct.class);
			intent.putExtra("type", category);
			intent.putExtra("count", "50");
			intent.putExtra("longitude", chooseLng);
			intent.putExtra("latitude", chooseLat);
			Bundle bundle = new Bundle();
			// The Bundle is empty, so merging it adds no extras.
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.query_info_new);
		if (MainActivity.displayAnzhiAD) {
			// 安智应用推广SDK
			new DisplayAnzhi(this);
		}
		LinearLayout linearlayout = (LinearLayout) this
				.findViewById(R.id.contentView);

		View contentLayoutView;
		LayoutInflater inflater = this.getLayoutInflater();
		contentLayoutView = inflater.inflate(R.layout.query_info_content, null);
		// findViewById searches the whole window, so views from the inflated content layout can
		// only be found after this addView.
		linearlayout.addView(contentLayoutView);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		btQuery = (Button) findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startQuery();
			}
		});

		tvChoose = (TextView) findViewById(R.id.choose_point);
		if(MainActivity.location!=null)
		{
			// Shows longitude then latitude rounded to three decimals; for example 116.46123 and
			// 39.91987 display as "116.461,39.920".
			tvChoose.setText(String.format("%.3f",
					MainActivity.location.getLongitude()) + "," +
					String.format("%.3f",
					MainActivity.location.getLatitude()));
			chooseLng = MainActivity.location.getLongitude();
			chooseLat = MainActivity.location.getLatitude();
		}
		btChoose = (Button) findViewById(R.id.choose_button);
		btChoose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				queryContentEdit = (EditText) findViewById(R.id.inputQueryEdit);
				category = queryContentEdit.getText().toString();
				Intent intent = new Intent(QueryInfoNew.this,
						MakeNowPoint.class);
				intent.putExtra("type", category);
				// Passes the count field, which stays "" unless set elsewhere.
				intent.putExtra("count", count);
				// When a live location exists it is sent instead of chooseLng/chooseLat, so the
				// picker opens at the device position even after an earlier pick.
				if (MainActivity.location != null) {
					intent.putExtra("longitude", MainActivity.location
							.getLongitude());
					intent.putExtra("latitude", MainActivity.location
							.getLatitude());
				} else {
					intent.putExtra("longitude", chooseLng);
					intent.putExtra("latitude", chooseLat);
				}
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				// Request code 1 is not checked on return; onActivityResult branches on the result
				// code.
				startActivityForResult(intent, 1);
			}
		});

		int[] btn = { R.id.jiudian_btn, R.id.gongjiaozhan_btn, R.id.fandian_btn,
				R.id.yinhang_btn, R.id.huoguo_btn, R.id.meishi_btn,
				R.id.kendeji_btn, R.id.maidanglao_btn, R.id.chaoshi_btn,
				R.id.wangba_btn, R.id.shangchang_btn, R.id.shudian_btn,
				R.id.tingchechang_btn, R.id.huochezhan_btn, R.id.jiayouzhan_btn,
				R.id.xiuxian_btn, R.id.ktv_btn, R.id.jiuba_btn, R.id.yiyuan_btn,
				R.id.zhaodaisuo_btn };
		// The same listener shape is attached to all twenty buttons. Each click copies that
		// button's own label into the input box, so the label becomes the category sent by
		// startQuery.
		for (int i = 0; i < btn.length; i++) {
			Button b = (Button) findViewById(btn[i]);
			b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EditText et = (EditText) findViewById(R.id.inputQueryEdit);
					Button b = (Button) v;
					et.setText(b.getText());
					startQuery();
				}
			});
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 updates the point, whatever the request code. Bundle.getDouble
		// returns 0.0 for a missing "lng" or "lat" key, which would move the point to 0,0.
		switch (resultCode) {
		case 1: {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				chooseLng = bundle.getDouble("lng");
				chooseLat = bundle.getDouble("lat");
				tvChoose.setText(String.format("%.3f", chooseLng) + "," +
						String.format("%.3f", chooseLat));
			}
		}
			break;
		default:
			break;
		}
	}
}
