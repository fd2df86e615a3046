/*
 * Shows a three-page swipe guide once per app version name, and otherwise goes straight to
 * MainActivity. onCreate reads a run counter stored in the "preferences" file under
 * "runCountWelcome" plus the version name. A value above zero forwards at once; zero stores 1 and
 * builds the guide. Touches reach a GestureDetector whose onFling turns the ViewFlipper one page
 * per horizontal swipe and updates three indicator images. The last page's enter button starts
 * MainActivity with a "checked" extra of "1" or "0".
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class Welcome extends Activity implements GestureDetector.OnGestureListener {

	private ViewFlipper flipper;
	private GestureDetector detector;
	/**
	 * One indicator per guide page; currentIndex is the page on screen and onFling keeps it in
	 * step with the flipper.
	 */
	ImageView[] iamges = new ImageView[3];
	int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences(
				"preferences", Activity.MODE_PRIVATE);
	    String versionName="";
		try {
			versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Keying by versionName shows the guide again after an update that changes the version
		// name; if the lookup throws, versionName stays "" and the bare prefix is the key.
		String runCountStr = sp.getString("runCountWelcome"+versionName, "0");
		if(runCountStr==null)
			runCountStr="0";
		// A stored value that is not a number throws NumberFormatException here.
		Long runCountInt = new Long(runCountStr);
		if (runCountInt>0) {
			Intent intent_installout = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent_installout);
			finish();			
		}
		else {
			 // Storing 1 before the guide appears limits it to this first run, even if the user
			 // leaves without pressing enter.
			 runCountInt++;
			 SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			 editor.putString("runCountWelcome"+versionName, ""+runCountInt);
			 editor.commit();
			 setContentView(R.layout.layoutwelcome);	
			 iamges[0] = (ImageView) this.findViewById(R.id.imageview1);
			 iamges[1] = (ImageView) this.findViewById(R.id.imageview2);
			 iamges[2] = (ImageView) this.findViewById(R.id.imageview3);
			 detector = new GestureDetector(this);
			 flipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper1);
			 // The three flipper pages line up with the three indicators: two guide images, then
			 // the inflated page with the enter button and check box.
			 flipper.addView(addImageView(R.drawable.guid1));
			 flipper.addView(addImageView(R.drawable.guid2));
			 flipper.addView(addView());
		}
	}

	private View addImageView(int id) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(id);
		return iv;
	}

	/**
	 * Only touches that no child view consumes arrive here, and all of them go to the gesture
	 * detector.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	private Button button;
	CheckBox onOffCheckBox;

	private View addView() {
		View view = LayoutInflater.from(this).inflate(R.layout.layoutwelcome2,
				null);
		button = (Button) view.findViewById(R.id.enterButton);
		onOffCheckBox = (CheckBox) view.findViewById(R.id.onOff);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				boolean flag = onOffCheckBox.isChecked();
				if (flag) {// 根据checkbox是否被勾选传递checked参数
					intent.putExtra("checked", "1");
				} else {
					intent.putExtra("checked", "0");
				}
				startActivity(intent);
				// finish takes the guide off the back stack, so Back from MainActivity does not
				// return to it.
				finish();
			}
		});
		return view;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("in------------>>>>>>>");
		// A start point more than 120 px right of the end point is a left swipe that shows the
		// next page, and a gap below -120 is a right swipe that shows the previous one. At either
		// end the fling is still consumed, but nothing moves; shorter flings return false.
		if (e1.getX() - e2.getX() > 120) {
			if (currentIndex < iamges.length - 1) {
				currentIndex++;
				setImage(currentIndex);
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_left_out));
				flipper.showNext();
			}
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			if (currentIndex > 0) {
				currentIndex--;
				setImage(currentIndex);
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.animation_right_out));
				flipper.showPrevious();
			}
			return true;
		}
		return false;
	}

	/**
	 * Gives the indicator at current the da drawable and every other indicator xiao.
	 */
	void setImage(int current) {
		for (int i = 0; i < iamges.length; i++) {
			if (i != current) {
				iamges[i].setImageResource(R.drawable.xiao);
			} else {
				iamges[i].setImageResource(R.drawable.da);
			}
		}
	}
}
