/*
 * Static helpers for formatting the current time, parsing dates and adding days, checking network
 * availability, reading and writing one preferences file, filtering a city resource by province,
 * and rewriting a URL for a wap proxy.
 */
package com.syvovan.train.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovan.train.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 工具类
 */
public class Util {
	
	/**
	 * 返回当前时间格式 yyyyMMddHHmmss
	 * @return
	 */
	public static  String GetCurDatetime()
	{
		// Each call makes its own SimpleDateFormat, since that class is not thread-safe.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return simpledateformat.format(date);
	}
	
	
	/**
	 * 返回当前时间格式
	 * @param format
	 * @return
	 */
	public static  String GetCurDatetime(String format)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
		Date date = new Date();
		return simpledateformat.format(date);
	}

	/**
	 * 按格式解析日期字符串，失败时返回 null
	 * @param dateString
	 * @param pattern
	 * @return
	 */
	public static final Date getDate(String dateString, String pattern) {

		SimpleDateFormat format = new SimpleDateFormat(pattern);

		Date date = null;
		try {
			// Any parse failure, including a null string, is swallowed and leaves date null, so
			// callers must check the result.
			date = format.parse(dateString);
		} catch (Exception ex) {
			;
		}
		return date;
	}
	
	/**
	 * 需要添加的天，减的天用负数
	 * @param now
	 * @param day
	 * @return
	 */
	public static String DatetimeAdd(String now,int day)
	{
		SimpleDateFormat simpledateformat = new  SimpleDateFormat("yyyy-MM-dd");
		Date date = getDate(now, "yyyy-MM-dd");
		 // Throws NullPointerException when now does not parse as yyyy-MM-dd. Calendar days, not
		 // fixed 24-hour ones, keep the date right across a DST change.
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(date);
		 // Months and years roll over, so adding 1 to the last day of a month gives the first day
		 // of the next month.
		 calendar.add(Calendar.DATE, day);
		 Date date2 = calendar.getTime();
		 return simpledateformat.format(date2);
		
	}

	public static boolean hasInternet(Activity activity) {
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		// With no active network the result is false; otherwise isAvailable decides.
		if (networkinfo == null)
			flag = false;
		else
			flag = networkinfo.isAvailable();
		return flag;
	}

	/**
	 * Reads and writes use the file preferences_weather1, separate from the one DisplayAnzhi
	 * reads, and an unset tag gives null.
	 */
	public static String getPreferences(Context mainActivity, String tag) {
		SharedPreferences sp = mainActivity.getSharedPreferences(
				"preferences_weather1", Activity.MODE_PRIVATE);
		return sp.getString(tag, null);
	}

	public static ArrayList getCitysByProv(Context mainActivity, String prv) {
		String[] city = mainActivity.getResources()
				.getStringArray(R.array.city_array);
		ArrayList arr = new ArrayList();
		for (int ii = 0; ii < city.length; ++ii) {
			// An entry is kept only if ",prv" occurs after its first character; for example, with
			// prv P the entry C,P matches at index 1 and is kept.
			if ((city[ii].indexOf("," + prv) <= 0)) 
				continue;
			arr.add(city[ii]);
		}

		return arr;
	}

	public static void setPreferences(Context mainActivity, String tag,
			String value) {
		SharedPreferences sp = mainActivity.getSharedPreferences(
				"preferences_weather1", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(tag, value);
		editor.commit();
	}

	/**
	 * 获取wap拉模式连接
	 * 
	 * @param url
	 * @param netPrivider
	 * @return
	 */
	public static String transWapUrl(String url, String netPrivider) {
		String returnStr = "";
		int pos = url.indexOf("/", 10);
		if (pos > 10) {
			String ip = "10.0.0.172";
			if (netPrivider.indexOf("电信") >= 0)
				ip = "10.0.0.200";

			String hostUrl = url.substring(7, pos);
			String endUrl = url.substring(pos + 1);
			returnStr = "http://" + ip + "/" + endUrl + "~" + hostUrl;

		}
		return returnStr;

	}

}
