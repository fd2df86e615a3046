/*
 * Draws a pointer image rotated by x degrees about a pivot, and redraws it about every 100 ms from
 * a background thread started in the constructor. That thread checks exitFlag before each redraw
 * request and stops once it sees true.
 */
package com.syvovan.train;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class RoateView extends View implements Runnable {
	private Bitmap panpic0; 
	private Bitmap panpic;
	private Bitmap panpic1;  
	private Bitmap panhandpic;  
	private Matrix panRotate=new Matrix();
	private Matrix panhandTrans=new Matrix();
	public boolean exitFlag=false;// 进程标记
	private boolean ifRotate=false;// 停止转动
	
	public int intX=0,intY=0,screenX=0,screenY=0;
	public int speed=20; 
	Context context;
	
	public RoateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		InputStream pointer=context.getResources().openRawResource(R.drawable.pointer);
		panpic=BitmapFactory.decodeStream(pointer);
		// The stream is only needed for decoding; a failure to close it is ignored.
		try{pointer.close();}catch(IOException e){}
		float scale=(float)screenX/panpic.getWidth();
		new Thread(this).start();
	}

	int x=0;
	@Override
	protected void onDraw(Canvas canvas) {
		// Half the width is used for both pivot coordinates, e.g. a 200-pixel-wide image pivots at
		// (100,100).
		intX=panpic.getWidth()/2;
		intY=intX;
		panRotate.setRotate(x,intX,intY);
		canvas.drawBitmap(panpic, panRotate, null);
	}

	public void getSensorAdjust(){
	}
	
	int sensor_adjust_int=5000;
	public void run() {
		try {
			while (!exitFlag) {
				// postInvalidate is used because this runs off the UI thread.
				postInvalidate();
				Thread.sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startRotate() {
		this.ifRotate=true;
	}

	public void stopRotate() {
		this.ifRotate=false;
	}
}
