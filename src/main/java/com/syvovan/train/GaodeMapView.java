package com.syvovan.train;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the point of the String extras "lat" and "lng" on AMap's mobile marker page.
 */
public class GaodeMapView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gaode_map_view);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://m.amap.com/#!poi!!q=" + getIntent().getStringExtra("lat") + ","
				+ getIntent().getStringExtra("lng"));
	}
}
