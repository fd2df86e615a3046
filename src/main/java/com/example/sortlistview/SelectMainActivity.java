/*
 * Lets the user pick a station or airport city from a static list and returns the chosen name to
 * the caller. onCreate chooses the list by the "type" extra, loading it first if it is empty, then
 * connects three inputs to one SortAdapter: the SideBar jumps to a letter's first row, typing
 * filters the rows, and a tap finishes with that row's name. Each filter pass rebuilds from the
 * full list.
 */
package com.example.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.train.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车站或机场城市的选择：输入框过滤，按拼音首字母分组，右侧字母条跳转；
 * extra "type"为"airport"时选机场城市，选中的名称以"result"返回
 */
public class SelectMainActivity extends Activity {

	// LoadStationAirThread 填充的车站和机场城市列表
	public static List<SortModel> SourceDataListTrain = new ArrayList<SortModel>();
	public static List<SortModel> SourceDataListAir = new ArrayList<SortModel>();

	private List<SortModel> SourceDataList;
	private ListView sortListView;
	private SortAdapter adapter;
	private CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_activity_main);

		// Putting the constant first means a missing extra gives false and the station list.
		boolean airport = "airport".equals(getIntent().getStringExtra("type"));
		// 后台线程还没加载完时，在这里加载一次
		if ((airport ? SourceDataListAir : SourceDataListTrain).isEmpty()) {
			// run() is called directly, so the load finishes in this call before the list is read
			// below.
			new LoadStationAirThread(getApplicationContext()).run();
		}
		// This is the static list itself, not a copy; an empty filter hands this same object back
		// to the adapter.
		SourceDataList = airport ? SourceDataListAir : SourceDataListTrain;

		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		// The listener reads adapter and sortListView, which are assigned only below; this works
		// because touches arrive only after onCreate returns.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row starts with that letter, for example "#" or a letter with no
				// city, and the list stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		adapter = new SortAdapter(this, SourceDataList);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// getItem reads the adapter's current list, so after filtering the tapped position
				// still maps to the row on screen.
				data.putExtra("result", ((SortModel) adapter.getItem(position)).getName());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		EditText filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 按输入的汉字或拼音过滤列表
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDataList = SourceDataList;
		filterStr = filterStr.trim();
		// A blank or all-space filter keeps the full list, so clearing the box restores every row.
		if (filterStr.length() > 0) {
			filterDataList = new ArrayList<SortModel>();
			for (SortModel sortModel : SourceDataList) {
				String name = sortModel.getName();
				// A row matches if its name contains the text or its full pinyin starts with the
				// lowercased text: 南京 spells "nanjing", so "Nan" matches.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(filterStr.toLowerCase())) {
					filterDataList.add(sortModel);
				}
			}
		}
		adapter.updateListView(filterDataList);
	}
}
