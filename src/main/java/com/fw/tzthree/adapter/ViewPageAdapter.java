/*
 * Pages a fixed list of ready-made views, using each View itself as its page object, so
 * isViewFromObject is an identity check. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager destroys and re-adds every page.
 */
package com.fw.tzthree.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.fw.tzthree.v4.viewpager.PagerAdapter;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

	// 界面列表  
	private List<View> views;

	public ViewPageAdapter(List<View> views) {
		this.views = views;
	}

	// 销毁position位置的界面  
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	// 获得当前界面数  
	@Override
	public int getCount() {
		// The list is read on each call, so changes to it show up once notifyDataSetChanged runs.
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	// 初始化position位置的界面  
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The same instance is re-added each time; addView throws if the view still has a parent,
		// and destroyItem removes it first.
		container.addView(views.get(position));

		return views.get(position);
	}

	// 判断是否由对象生成界面  
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
