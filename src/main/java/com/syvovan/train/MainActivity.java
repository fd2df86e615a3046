/*
 * Start screen that fills static settings other screens read: server base URL, network type,
 * operator name and last known location. onCreate reads the saved URL, the network and the
 * operator, starts location updates, starts the station loader once per process, then binds each
 * button to its screen; the options menu opens three more. Updates go to a listener that
 * overwrites the static location until onDestroy removes it.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.example.sortlistview.LoadStationAirThread;

/**
 * The hub: holds the settings that every screen reads and opens each screen.
 */
public class MainActivity extends Activity {

	/**
	 * Base URL with no trailing slash; onCreate may replace it with the saved "train_pref" value,
	 * and tests point it at a local server.
	 */
	public static String pref = "http://203.0.113.10";
	public static String netType = "net";
	public static String privider = "";
	public static boolean displayAnzhiAD = true;
	public static int hasAuth = 0;
	public static String cityByIp = "";
	public static Location location;
	/**
	 * Static, so the loader starts only once per process even when this screen is created again.
	 */
	private static boolean stationsLoading = false;

	private static final int ARRIVE_TIME_MENU = 1;
	private static final int MY_APPS_MENU = 2;
	private static final int HELP_MENU = 3;

	LocationManager locationManager;
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location newLocation) {
			location = newLocation;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_start);

		String savedPref = Util.getPreferences(this, "train_pref");
		if (savedPref != null && savedPref.length() > 0) {
			// A saved value ending in "/" loses that one slash so that paths can be appended; an
			// empty or missing value keeps the current base.
			pref = savedPref.endsWith("/") ? savedPref.substring(0, savedPref.length() - 1) : savedPref;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		String extraInfo = info == null ? null : info.getExtraInfo();
		// "wap" only when the network's extra info, lowercased, contains "wap"; every other case,
		// including no active network, gives "net".
		netType = (extraInfo != null && extraInfo.toLowerCase().contains("wap")) ? "wap" : "net";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
		// A missing telephony service or operator name leaves an empty string, never null.
		privider = operator == null ? "" : operator;
		startLocation();
		if (!stationsLoading) {
			stationsLoading = true;
			new LoadStationAirThread(getApplicationContext()).start();
		}

		openOnClick(R.id.query_left_btn, QueryLeftInput.class);
		openOnClick(R.id.query_shift_btn, QueryShiftActivity.class);
		openOnClick(R.id.queryby_start_end_station_btn, QueryStartEndInput.class);
		openOnClick(R.id.airport_button, AirportStartEndInput.class);
		openOnClick(R.id.sell_station_btn, QuerySellStation.class);
		openOnClick(R.id.search_button, QueryInfoNew.class);
		findViewById(R.id.near_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, NearSellStationAct.class);
				// Coordinates are added only once a location is known; otherwise the next screen
				// gets no "lng" or "lat" extras.
				if (location != null) {
					intent.putExtra("lng", location.getLongitude());
					intent.putExtra("lat", location.getLatitude());
				}
				intent.putExtra("pref", pref);
				startActivity(intent);
			}
		});
	}

	/**
	 * Binds a button to start the given screen with no extras.
	 */
	private void openOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	private void startLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// GPS comes first, so its last fix wins over the network one; each provider is then
			// registered with a 60000 ms minimum interval and a 100 m minimum distance.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (location == null)
					location = locationManager.getLastKnownLocation(provider);
				locationManager.requestLocationUpdates(provider, 60000, 100, locationListener);
			}
		} catch (Exception e) {
			// An exception ends the loop, so providers after the failing one are not registered;
			// the screen still opens.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// startLocation sets locationManager before its try, so it is set here; removing the
		// listener stops it from writing the static location.
		locationManager.removeUpdates(locationListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ARRIVE_TIME_MENU, 0, "到站时间");
		menu.add(0, MY_APPS_MENU, 0, "推荐应用");
		menu.add(0, HELP_MENU, 0, "帮助");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The ids match the three items added in onCreateOptionsMenu; any other item goes to the
		// framework.
		switch (item.getItemId()) {
		case ARRIVE_TIME_MENU:
			startActivity(new Intent(this, QueryArriveTimeInput.class));
			return true;
		case MY_APPS_MENU:
			startActivity(new Intent(this, MyAppsPage.class));
			return true;
		case HELP_MENU:
			startActivity(new Intent(this, HelpPage.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
