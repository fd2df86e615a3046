// Stand-in for the ad kit's own copy of the pager adapter: the members ViewPageAdapter overrides.
package com.fw.tzthree.v4.viewpager;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
	public static final int POSITION_NONE = -2;

	public abstract int getCount();

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract int getItemPosition(Object object);

	public abstract boolean isViewFromObject(View view, Object object);
}
