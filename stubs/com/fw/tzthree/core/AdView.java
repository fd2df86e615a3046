// Stand-in for the ad kit's table-plaque ad view: a plain pane that closes on a tap.
package com.fw.tzthree.core;

import android.content.Context;
import android.view.View;

import com.fw.tzthree.model.bean.TableplaqueAdInfo;

import java.util.List;

public class AdView extends View implements View.OnClickListener {
	private final AdCloseListener listener;

	public AdView(Context context, List<TableplaqueAdInfo> ads, AdCloseListener listener) {
		super(context);
		this.listener = listener;
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.close();
	}
}
