/*
 * Lets the user enter a departure city, an arrival city and a date for a flight search, then hands
 * them on to AirportStartEndAct. Each city can be typed, picked from SelectMainActivity (results
 * come back through onActivityResult by request code) or dictated through a speech dialog, whose
 * text onResults adds to whichever field start_end_flag names. The date field never shows the soft
 * keyboard and instead opens a DatePickerDialog seeded from myDate. t_listener writes the picked
 * date back to both the field and myDate, so the next picker opens on the last choice.
 */
package com.syvovan.train;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sortlistview.SelectMainActivity;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.syvovan.train.tools.DisplayAnzhi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AirportStartEndInput extends Activity implements RecognizerDialogListener{
    static String TAG = "myself";
    RecognizerDialog iatDialog ;
    ProgressBar progressBar;
    /**
     * Chooses which field dictated text goes into: 1 for the departure field, 2 for the arrival
     * field. The two speak buttons set it before opening the dialog, and onResults reads it.
     */
    int start_end_flag=1;
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA); 
	EditText shiftTimeEditText = null;
	EditText startEditText = null;
	EditText endEditText = null;
	Button btBackToMain = null;
	Button btQuery = null;
	/**
	 * Holds the chosen travel date. onCreate sets it to tomorrow, each date pick replaces it, and
	 * both the click and focus handlers load it into dateAndTime to choose the picker's starting
	 * day.
	 */
	Date myDate=new Date();
	String shift_time = "";
	String shift = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queryby_start_end_station);
        
        if(MainActivity.displayAnzhiAD)
        {
        	new DisplayAnzhi(this);
        }

   	 TextView startLabel = (TextView) findViewById(R.id.start_name);
        startLabel.setText("\n起飞:");
        TextView endLabel = (TextView) findViewById(R.id.end_name);
        endLabel.setText("\n到达:");
        TextView timeLabel = (TextView) findViewById(R.id.shift_time);
        timeLabel.setText("\n时间:");
        Button select_start_btn = (Button) findViewById(R.id.select_start_btn);
        select_start_btn.setText("手动选择");
        select_start_btn.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
          Intent intent = new Intent(AirportStartEndInput.this,SelectMainActivity.class);
          intent.putExtra("type", "airport");
          //需要返回求手动输入的站点名称
          Bundle bundle=new Bundle();
          
          intent.putExtras(bundle);
          // Request code 10 marks a departure pick. onActivityResult uses it to route the returned
          // name into startEditText; the arrival button below uses 11.
          startActivityForResult(intent, 10);
         }
        });
        Button select_end_btn = (Button) findViewById(R.id.select_end_btn);
        select_end_btn.setText("手动选择");
        select_end_btn.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
          Intent intent = new Intent(AirportStartEndInput.this,SelectMainActivity.class);
          intent.putExtra("type", "airport");
          //需要返回求手动输入的站点名称
          Bundle bundle=new Bundle();
          
          intent.putExtras(bundle);
          startActivityForResult(intent, 11);
         }
        });
        // The app id comes from string resources, and because this activity is the listener,
        // recognised text arrives in onResults and completion in onEnd.
        iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
        iatDialog.setListener(this);
        
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        progressBar.setVisibility(View.GONE);
        
        //当前时间推后一天
        long millDate=System.currentTimeMillis()+86400000;
        myDate = new Date(millDate);
        shiftTimeEditText = (EditText)this.findViewById(R.id.shift_time_edit_text);
        startEditText = (EditText)this.findViewById(R.id.start_edit_text);
        startEditText.setText(MainActivity.cityByIp); //根据ip自动填入城市名称
        endEditText = (EditText)this.findViewById(R.id.end_edit_text);
        // Uses the same yyyy-MM-dd shape that onDateSet writes, so the field looks the same before
        // and after a pick.
        SimpleDateFormat       formater   =   new   SimpleDateFormat   ( "yyyy-MM-dd");
        String   shiftTimeEditTextStr =   formater.format(myDate);
        shiftTimeEditText.setText(shiftTimeEditTextStr);
        
        
        Button speak_start_btn = (Button) findViewById(R.id.speak_start_btn);
        speak_start_btn.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
        	  start_end_flag=1;
        	  // The field is cleared first because onResults appends rather than replaces, so text
        	  // from an earlier dictation would otherwise remain in front of the new text.
        	  AirportStartEndInput.this.startEditText.setText(null);// 清空显示内容
              showIatDialog();
          }
      });
        
        Button speak_end_btn = (Button) findViewById(R.id.speak_end_btn);
        speak_end_btn.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
        	  start_end_flag=2;
        	  AirportStartEndInput.this.endEditText.setText(null);// 清空显示内容
              showIatDialog();
          }
      });
      
      btQuery = (Button)this.findViewById(R.id.query_btn);
      btQuery.setOnClickListener(
              new View.OnClickListener() {
                public void onClick(View v) {
                	//查询按钮
                    String startName=AirportStartEndInput.this.startEditText.getText().toString();
                    String endName=AirportStartEndInput.this.endEditText.getText().toString();
                		// A length of 0 or 1 is rejected, so both an empty field and a single
                		// character fail. The departure field is checked first, so at most one
                		// toast shows per tap.
                		if( startName.length()<=1 ){
                		    Toast.makeText(AirportStartEndInput.this, "请输入起飞城市名称!", Toast.LENGTH_SHORT).show();
                		}else if( endName.length()<=1 ){
                            Toast.makeText(AirportStartEndInput.this, "请输入到达城市名称!", Toast.LENGTH_SHORT).show();                		    
                		}else
                		{
                    		Intent intent = new Intent(AirportStartEndInput.this, AirportStartEndAct.class);
                    		intent.putExtra("shift_time", shiftTimeEditText.getText().toString() );
                    		intent.putExtra("startName", startEditText.getText().toString());
                    		intent.putExtra("endName", endEditText.getText().toString() );
                    		intent.putExtra("from_activity", "QueryStartEndInput");//标志从该activity跳转
                    		// This bundle is empty, so putExtras adds nothing beyond the four
                    		// string extras set above.
                    		Bundle bundle = new Bundle();
                    		intent.putExtras(bundle);
                    		startActivity(intent);
                		}
                }
            }
        );
      
      btBackToMain = (Button)this.findViewById(R.id.back_btn);//关闭按钮
      btBackToMain.setOnClickListener(
              new View.OnClickListener() {
                public void onClick(View v) {
                    AirportStartEndInput.this.finish();
                }
            }
        );
      
      
      Button reverse_btn = (Button) this.findViewById(R.id.reverse_btn);
      reverse_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//左右置换起飞与到达城市
            	String startEditTemp=AirportStartEndInput.this.startEditText.getText().toString();
            	AirportStartEndInput.this.startEditText.setText(AirportStartEndInput.this.endEditText.getText().toString());
            	AirportStartEndInput.this.endEditText.setText(startEditTemp);
			}
    	  
      });
      
      
      // A first tap on an unfocused EditText normally only gives it focus, which the focus
      // listener below handles. This click listener covers later taps while the field already has
      // focus.
      shiftTimeEditText.setOnClickListener(new View.OnClickListener(){
    	  
    	  @Override
			public void onClick(View arg0) {
    		  dateAndTime.setTime(myDate);
    		  new DatePickerDialog(AirportStartEndInput.this, t_listener, dateAndTime.get(Calendar.YEAR),
   	                     dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    	  }
      });
      
      shiftTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
    	  
    	  @Override
			public void onFocusChange(View v,boolean hasFocus) {
    		  if(hasFocus)
    		  {
    			  dateAndTime.setTime(myDate);
    			  new DatePickerDialog(AirportStartEndInput.this, t_listener, dateAndTime.get(Calendar.YEAR),
    	                     dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();  
    		  }
      	}
    });
      
      // The input type is set to TYPE_NULL only while the native handler runs, so the touch moves
      // focus and the cursor without raising the soft keyboard. The original type is then
      // restored. Returning true consumes the event, and the cursor is placed at the end of the
      // text.
      shiftTimeEditText.setOnTouchListener(new View.OnTouchListener(){
    	  @Override
			public boolean onTouch(View v, MotionEvent event) {
    	    	int inType = shiftTimeEditText.getInputType(); // backup the input type
    	    	shiftTimeEditText.setInputType(InputType.TYPE_NULL); // disable soft input
    	    	shiftTimeEditText.onTouchEvent(event); // call native handler
    	    	shiftTimeEditText.setInputType(inType); // restore input type
    	    	shiftTimeEditText.setSelection(shiftTimeEditText.getText().length());
    		  return true;
    	  }
      });
    }
    
	public void showIatDialog() {
        String engine = "sms";// 默认输入法模型
        iatDialog.setEngine(engine, null, null);
        iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
        
        iatDialog.show();
    }


	@Override
	public void onEnd(SpeechError error) {
		
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
        // 显示听写结果
        StringBuilder builder = new StringBuilder();
        for (RecognizerResult recognizerResult : results) {
            builder.append(recognizerResult.text);
        }
        
        // Result fragments are joined in order and every ideographic full stop "。" is removed, so
        // a city name is not followed by punctuation.
        String okText = new String(builder).replace("。","");
        
        // Any flag value other than 1 sends the text to the arrival field.
        if(start_end_flag==1){
        	startEditText.append(okText);//语音识别起飞城市
        }else{
        	endEditText.append(okText);//语音识别到达城市
        }
		
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  //仅处理非取消的返回结果
		  if (resultCode != RESULT_CANCELED) {
		            // A non-cancelled result with no Intent is ignored. A result whose "result"
		            // extra is null leaves the field unchanged.
		            if (data == null) {return;}
		            if (requestCode == 10) { 
		              	if( data.getStringExtra("result") !=null ) {
		            		startEditText.setText(data.getStringExtra("result"));//选择起飞城市 
		              	}
		            } else if (requestCode == 11) {
		            	if( data.getStringExtra("result") !=null ) {
		            		endEditText.setText(data.getStringExtra("result"));//选择到达城市
		        		}
		            }
		        }
		} 	
    
   /**
    * Both the click and the focus handler pass this single listener to their dialogs.
    */
   DatePickerDialog.OnDateSetListener t_listener = new DatePickerDialog.OnDateSetListener() {
	        
		   	public void onDateSet(DatePicker view, int year, int month,
			    int day) {
		   		String yearStr=year+"";
		   		// DatePicker months count from 0, hence the +1. Prefixing "0" and keeping the last
		   		// two characters pads to two digits: month 0 gives "01", month 11 gives "012" and
		   		// then "12".
		   		String monthStr="0"+(month+1);
		   		monthStr=monthStr.substring(monthStr.length()-2);
		   		String dayStr="0"+(day);
		   		dayStr=dayStr.substring(dayStr.length()-2);
		   		shiftTimeEditText.setText(yearStr+"-"+monthStr+"-"+dayStr);
		   		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		   		try{
		   			// myDate is re-parsed so the next picker opens on this day. If parsing throws,
		   			// the stack trace is printed and the previous myDate is kept, even though the
		   			// field already shows the new text.
		   			myDate= sdf.parse(yearStr+monthStr+dayStr);
		   		}catch(Exception e){
		   			e.printStackTrace();
		   		}
	   	}
   };
}
