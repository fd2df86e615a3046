/*
 * Feeds a list view with sale points held in a sorted set. Each row shows the point's number and
 * name, its address, hours and distance, a map link, a copy button and a rotating compass pointer.
 * getCount and getItem read the set in iteration order, and getView turns each item into a row,
 * reusing row views through their ViewHolder tags. The pointer angle comes from the item's orient
 * value, the shared compassDegree field and the static compassType chosen in the constructor. Each
 * item keeps its last angle, so the next rotation starts from there.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.train.bean.SellStationInfo;

import java.util.Iterator;
import java.util.TreeSet;

public class NearSellStationListAdapter extends BaseAdapter
{
	Context mContext;
	String TAG = "myself22";
	/**
	 * Sorted set backing the list; row positions follow its iteration order, so getItem has to
	 * walk it to reach a position.
	 */
	TreeSet<SellStationInfo> sellStationInfoMap;
	/**
	 * Static, so every adapter instance shares it; the constructor overwrites it from preferences.
	 */
	public static String compassType = "1";
	/**
	 * Heading that getView subtracts from; a value above 360 hides the pointer.
	 */
	public float compassDegree = 0;
	
	
	public NearSellStationListAdapter(Context c,TreeSet<SellStationInfo> sellStationInfo)
	{
		this.sellStationInfoMap = sellStationInfo;
		
		mContext = c;
		
		// Only logs each id; the set is not changed.
		Iterator itr = sellStationInfo.iterator();
		while(itr.hasNext())
		{
			SellStationInfo value = (SellStationInfo) itr.next();
			
			Log.d(TAG, "in value id:" + value.id);
		}
		
		compassType = Util.getPreferences(mContext, "compass_type");
		// A missing compass_type preference falls back to "0", which selects the second angle
		// formula in getView.
		if( compassType == null)
			compassType = "0";
	}

	public int getCount()
	{
		int size = 0 ;
		// A null set counts as empty, so the list shows no rows.
		if( sellStationInfoMap == null)
		{
			size = 0;
		}
		else
		{
			size = sellStationInfoMap.size();
		}
		return size;
	}

	public Object getItem(int position)
	{
		/*walk the set up to the given position*/
		SellStationInfo sdInfo = null;
		// Advances one element per step, so a lookup costs up to position steps; a position at or
		// past the size leaves sdInfo null.
		int count = 0;
		Iterator itr = sellStationInfoMap.iterator();
		while(itr.hasNext())
		{
			if( count == position) {
				sdInfo = (SellStationInfo)itr.next(); 
				break;
				}	
			count++;
			itr.next();
		}
		return sdInfo ;
	}


	/*get the position*/
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Position drawn with a blue background; -1 matches no row, so no row is highlighted.
	 */
	private int selectItem = -1;

	public void setSelectItem(int position) {
		this.selectItem = position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
	
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; recycled rows carry their
		// ViewHolder in the tag.
		if (convertView == null)
		{
			convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.near_sell_station_listitem, null);
			holder = new ViewHolder();
			holder.textviewStationId = 
				(TextView)convertView.findViewById(R.id.textviewStationId);
			holder.textviewStationName = 
				(TextView)convertView.findViewById(R.id.textviewStationName);	
			holder.iv = (ImageView) convertView.findViewById(R.id.copy_button);
			holder.ivPointer = (ImageView) convertView.findViewById(R.id.compass_img);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();

		}

		/*set the 1,2,3 id number*/
		SellStationInfo sdInfo = (SellStationInfo)getItem(position);
		String stationName = sdInfo.name;
		
		// Numbers rows from 1, so position 0 shows "1 " before the name.
		holder.textviewStationId.setText(
				(position+1)+" "+stationName);
		
		//address, opening hours and distance
		String info = "地址:"+sdInfo.addr + "\n营业时间:"+sdInfo.workTime + 
		" 距离:"+String.format("%.1f", new Double(sdInfo.distance)) +"公里 \n 查看地图";
		
		SpannableString sp = new SpannableString(info);
		// The link covers the last five characters, the space and four-character label that end
		// the text, so changing that label means changing this span too.
		sp.setSpan(new URLSpan(sdInfo.mapUrl), info.length()-5, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		holder.textviewStationName.setText(sp);
		
		/*set 1,2,3 back color as special color*/
		if (position == this.selectItem) {
			convertView.setBackgroundColor(Color.BLUE);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		
  	  /*the copy button opens an SMS draft with the station info*/
		holder.iv.setOnClickListener(new ImageOnClickListener(mContext,stationName+"\n"+info));
			
		if( compassDegree > 360)
		{
			holder.ivPointer.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.ivPointer.setVisibility(View.VISIBLE);
		}
		
		float bufferDegree = 0;
		if( compassType.equals("1"))
		{
			// For compassType "1", orient 30 and compassDegree 100 give 270-30-100 = 140; a
			// negative result gets one 360 added, so 270-300-100 = -130 becomes 230.
			bufferDegree = 270 - (float) new Double(sdInfo.orient).doubleValue() - compassDegree;
	
			if( bufferDegree < 0)
				bufferDegree += 360;
		}
		else
		{
			// For other types, compassDegree 100 and orient 30 give 70, while orient 130 gives
			// -30, which becomes 330.
			double moveDegree =  new Double(sdInfo.orient);
			
			bufferDegree = compassDegree - (float)moveDegree;
			
			if( bufferDegree < 0)
				bufferDegree += 360;
			

		}
		
			// Turns the pointer about its centre from the item's stored angle to the negated new
			// angle over 200 ms.
			RotateAnimation ra=new RotateAnimation(sdInfo.currentDegree, -bufferDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);		
			ra.setDuration(200);
			holder.ivPointer.startAnimation(ra);
			// Stores the end angle on the item so the next getView animates from where this one
			// stopped.
			sdInfo.currentDegree = -bufferDegree;

		return convertView;
	}

	/**
	 * Opens the messaging app with an smsto: URI that has no recipient, putting the row text in
	 * the draft body.
	 */
	class ImageOnClickListener implements View.OnClickListener {

		String content;
		Context mContext;

		public ImageOnClickListener(Context context,String info) {
			content = info;
			mContext=context;
		}
		
		public void onClick(View v) {
				
			Uri smsUri = Uri .parse("smsto:" ) ;
			Intent sendIntent= new Intent( Intent. ACTION_SENDTO , smsUri ) ;
			sendIntent.putExtra("sms_body", content ) ; 
			mContext.startActivity( sendIntent ) ;
	
		}
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder
	{
		public TextView textviewStationId;
		public TextView textviewStationName;
		public ImageView iv;
		public ImageView ivPointer;
	}
}
