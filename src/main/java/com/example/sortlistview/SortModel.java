/*
 * Plain holder for one row: the name that is shown and the letter that groups and orders it.
 */
package com.example.sortlistview;

/**
 * 列表中的一项：名称及其拼音首字母
 */
public class SortModel {

	private String name; // 显示的名称
	private String sortLetters; // 名称拼音的首字母

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
