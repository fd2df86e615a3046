/*
 * Loads a banner ad into the anzhiADView layout of the given activity when constructed, using the
 * FwBannerManager library. It reads a per-version run count from preferences first, and any
 * exception is printed and swallowed so the activity keeps running.
 */
package com.syvovan.train.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fw.tzthree.core.FwBannerListener;
import com.syvovan.train.R;

public class DisplayAnzhi {
	public boolean adOK = false;
	// AnzhiAd app key
	public static String appKey="YOUR_APP_KEY";
	/**
	 * Static, so every instance sees the same value; while it is false the constructor initialises
	 * the banner manager before loading.
	 */
	public static boolean initAD = false;

	RelativeLayout adviewLayout ;
	public DisplayAnzhi(final Activity activity) {
		
		try {
			String version="";
			try {
				version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The key depends on the version name, so each app version reads its own count; if the
			// lookup fails, version stays empty and the key is just runCount.
			String sharedPreferencesName = "runCount"+ version;
			SharedPreferences sp = activity.getSharedPreferences("preferences",
					Activity.MODE_PRIVATE);
			// A missing key reads as "0"; a stored value that is not a number makes new Long
			// throw, which the outer catch handles.
			String runCount_str = sp.getString(sharedPreferencesName, "0");
			if (runCount_str == null)
				runCount_str = "0";
			new Long(Util.GetCurDatetime());
			int ad_b = 3; 
			if(new Long(runCount_str)>new Long(ad_b))
			{
			}
			
			if (!initAD)
				com.fw.tzthree.core.FwBannerManager
						.init(activity.getApplicationContext());
			
			ViewGroup adLayout = (ViewGroup)activity.findViewById(R.id.anzhiADView);			
			// Both callbacks set adOK to true, so it records that loading finished, not that it
			// succeeded.
			com.fw.tzthree.core.FwBannerManager.loadBannerAD(activity, adLayout,new FwBannerListener() {					
					public void onSuccess() {
						adOK = true;
					}
					
					public void onFailure() {
						adOK = true;						
					}
				});
			
			
        } catch (Exception e) {
                e.printStackTrace();
        }
		
		
		
	
	}
}
