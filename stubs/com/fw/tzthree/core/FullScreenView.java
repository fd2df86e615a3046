// Stand-in for the ad kit's full-screen ad view: a plain page that a tap closes through its listener.
package com.fw.tzthree.core;

import android.content.Context;
import android.view.View;

import com.fw.tzthree.activity.FullScreenListener;
import com.fw.tzthree.model.bean.FullScreenAdInfo;

public class FullScreenView extends View {
	public FullScreenView(Context context, FullScreenListener listener, int buttonSize, int showTime,
			boolean autoClose, String buttonDrawable, FullScreenAdInfo adInfo) {
		super(context);
		setOnClickListener(listener);
	}
}
