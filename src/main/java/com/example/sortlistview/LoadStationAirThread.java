/*
 * Loads airport and station names from two raw resources on a background thread and publishes them
 * as sorted lists in SelectMainActivity's static fields. Each resource is read byte by byte into
 * chunks that end at a newline or after 91 bytes, decoded as GBK, split on '|', and one field is
 * kept if the chunk has the expected field count. Names are collected in HashSets, so duplicates
 * appear once. filledData then turns each name into a SortModel tagged with its upper-case first
 * pinyin letter or "#", and run sorts each list with pinyinComparator.
 */
package com.example.sortlistview;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.syvovan.train.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LoadStationAirThread extends Thread {
	/**
	 * 汉字转换成拼音的类
	 */
	private static CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator = new PinyinComparator();
	/**
	 * Filled by loadStations and read by filledData in run; the set drops duplicate names, and its
	 * iteration order is not the final order.
	 */
	public HashSet<String> station_set = new HashSet<String>();
	public HashSet<String> airport_set = new HashSet<String>();

	Context context;

	public LoadStationAirThread(Context context) {
		this.context = context;
		// characterParser is static, so every new thread reassigns the same shared field from
		// getInstance.
		characterParser = CharacterParser.getInstance();
	}

	@Override
	public void run() {

		loadAirport();
		loadStations();
		// The list is stored in the static field first and sorted in place afterwards.
		SelectMainActivity.SourceDataListAir = filledData(airport_set);
		// 根据a-z进行排序源数据
		Collections.sort(SelectMainActivity.SourceDataListAir, pinyinComparator);

		SelectMainActivity.SourceDataListTrain = filledData(station_set);
		// 根据a-z进行排序源数据
		Collections.sort(SelectMainActivity.SourceDataListTrain,
				pinyinComparator);

		Log.d("myself", "loadAirport  loadStations done OK!!");
	}

	/**
	 * 从raw资源中加载机场名称
	 */
	void loadAirport() {
		try {
			InputStream inputstream = context.getResources().openRawResource(
					R.raw.airport);

			// A chunk is flushed once offset passes 90, so at most 91 of the 100 bytes are used; a
			// longer line is cut into pieces that are parsed on their own.
			byte buf[] = new byte[100]; // 字节数组
			int read = 0;
			int offset = 0;
			while ((read = inputstream.read()) != -1) {
				byte b = (byte) read;
				buf[offset++] = b;
				if ((offset > 90) || (b == '\n')) {
					String str = new String(buf, 0, offset, "gbk");
					// Example: "AB|CD|EF\r\n" trims to "AB|CD|EF", becomes "AB~CD~EF" and splits
					// into three fields, so "EF" is added.
					str = str.trim().replace("\r", "").replace("\n", "")
							.replace("|", "~");
					String fields[] = str.split("~");
					// split drops trailing empty strings, so "AB|CD|" yields two fields and is
					// skipped; one-character names are also skipped.
					if ((fields.length == 3) && (fields[2].length() > 1)) {
						airport_set.add(fields[2]);
					}
					offset = 0;
					buf = new byte[100];
				}

			}
			inputstream.close();
		} catch (Resources.NotFoundException e) {
			// Any failure is only printed, so the set keeps the names added before it and run
			// continues.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	void loadStations() {
		try {
			InputStream inputstream = context.getResources().openRawResource(
					R.raw.station);
			byte buf[] = new byte[100]; // 字节数组
			int read = 0;
			int offset = 0;
			while ((read = inputstream.read()) != -1) {
				byte b = (byte) read;
				buf[offset++] = b;
				if ((offset > 90) || (b == '\n')) {
					String str = new String(buf, 0, offset, "gbk");
					str = str.trim().replace("\r", "").replace("\n", "")
							.replace("|", "~");
					String fields[] = str.split("~");
					// Station lines need exactly four fields, and the second one is the name.
					if ((fields.length == 4) && (fields[1].length() > 1)) {
						station_set.add(fields[1]);
					}
					offset = 0;
					buf = new byte[100];
				}

			}
			inputstream.close();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param names 名称集合
	 * @return 带首字母的数据列表
	 */
	private List<SortModel> filledData(HashSet<String> names) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (Iterator<String> i = names.iterator(); i.hasNext();) {
			SortModel sortModel = new SortModel();
			String str = i.next();
			sortModel.setName(str);

			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(str);
			// A name with no pinyin is left out of the list entirely.
			if (pinyin == null || pinyin.length() < 1) {
				continue;
			}
			// Example: a spelling starting with "b" gives "B"; one starting with a digit fails the
			// A–Z match and gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
}
