/*
 * Shows the trains that pass a chosen station and opens one train's detail screen on tap. onCreate
 * reads the query path and two cookie strings from the intent extras, then starts SendDataThread,
 * which fetches the page off the main thread and posts the text to mHandler as message 1. The
 * handler either closes the screen on one of three error markers or passes the text to analyData.
 * That method cuts out the grid rows, fills trainInfoMap keyed by row index and attaches a
 * PassTrainListAdapter.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.train.bean.PassTrainInfo;
import com.syvovan.train.tools.DisplayAnzhi;
import com.syvovan.train.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PassTrainActivity extends Activity
{
	static String TAG = "myself";

	/**
	 * Set by the thread to the part of the reply's Set-Cookie header before the first ';', or to
	 * empty when there is no such header.
	 */
	static String sessionId = "";
	/**
	 * Cookie strings from the previous screen; being static, they keep earlier values when the
	 * intent has no extras.
	 */
	static String old_sessionId = "";
	static String old_sessionIdPic = "";

	TextView query_station_name_text_view;
	TextView shift_info_text_view;

	ListView passTrainListview;
	ProgressBar progressBar;

	PassTrainListAdapter passTrainListadapter;
	String queryStationName = "";
	String shift_time = "";
	String pass_url = "";

	public String shiftInfo; 
	
	/**
	 * Rows from the last parse, keyed by row index as a decimal string; analyData clears it before
	 * refilling.
	 */
	public HashMap<String, PassTrainInfo> trainInfoMap = new HashMap<String, PassTrainInfo>();
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_train);
        
        if( MainActivity.displayAnzhiAD)
		{
			new DisplayAnzhi(this);
		}
     
        query_station_name_text_view = (TextView)this.findViewById(R.id.query_station_name_text_view);
        shift_info_text_view = (TextView)this.findViewById(R.id.shift_info_text_view);
        progressBar = (ProgressBar) this.findViewById(R.id.trainProgressBar);
 
		// The indicators stay visible until the handler has parsed a reply or hit an error.
		this.setProgressBarIndeterminateVisibility(true);
		progressBar.setVisibility(View.VISIBLE);
		
	    Intent intent = this.getIntent();	
		Bundle bundle = intent.getExtras();
	
		// Without extras every field keeps its default and the URL ends with an empty path.
		if(bundle != null)
		{		
			pass_url = bundle.getString("pass_url");
			old_sessionId = bundle.getString("sessionId");
			old_sessionIdPic = bundle.getString("sessionIdPic");
		
			queryStationName = bundle.getString("queryStationName");
			shift_time = bundle.getString("shift_time");
			
			if( queryStationName != null)
			{
				query_station_name_text_view.setText(shift_time+"经"+queryStationName +"列车");
			}
		}
		String url = "http://dynamic.12306.cn/TrainQuery/"+pass_url;
		
		Log.d(TAG, "get from last passTrainUrl:"+url);
		Log.d(TAG, "get from last old_sessionId present:"+(old_sessionId != null));
		Log.d(TAG, "get from last old_sessionIdPic present:"+(old_sessionIdPic != null));
		
		String postData = "";
						
		// The request runs on its own thread and its reply comes back through mHandler, so views
		// are touched only on the main thread.
		SendDataThread getDataThread = new SendDataThread(url,postData);
		getDataThread.start();
		
		passTrainListview= (ListView)this.findViewById(R.id.passTrainList);		
		passTrainListview.setOnItemClickListener(mLeftListOnItemClick);
		  
		 Button backButton = (Button) this.findViewById(R.id.back_to_last);
		  backButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	          	finish();
	          }
	      });
		 
		Button backtoMainButton = (Button) this.findViewById(R.id.main_menu);
    	
    	backtoMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PassTrainActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
    }

	  AdapterView.OnItemClickListener mLeftListOnItemClick =
	        new AdapterView.OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, 
	          View view, int position, long id) {
	    	  // Marks the tapped row and makes the list redraw with the new highlight.
	    	  passTrainListadapter.setSelectItem(position);
	    	  passTrainListadapter.notifyDataSetInvalidated();
	    	  // Looks up by ""+position, matching the keys analyData writes; with no entry nothing
	    	  // happens.
	    	  PassTrainInfo passTrainInfo = trainInfoMap.get(""+position);
	    	  
	    	  if( passTrainInfo != null)
	    	  {
	    		  Toast.makeText(PassTrainActivity.this, "正在查看"+passTrainInfo.trainName+"信息", Toast.LENGTH_SHORT).show();
	    		  
	    		  // The detail screen gets this screen's query path and cookies so it can make its
	    		  // own request.
	    		  Intent intent = new Intent(PassTrainActivity.this,QueryShiftActActivity.class);
	    		  intent.putExtra("from_activity", "PassTrainActivity");
	    		  intent.putExtra("trainNameUrl", passTrainInfo.trainNameUrl);
	    		  intent.putExtra("shift", passTrainInfo.trainName);
	    		  intent.putExtra("shift_time", shift_time);
	    		  intent.putExtra("pass_url", pass_url);
	    		  intent.putExtra("sessionId", old_sessionId);
	    		  intent.putExtra("sessionIdPic", old_sessionIdPic);
	    		  
	    		  Bundle bundle = new Bundle();
	    		 
	    		  intent.putExtras(bundle);
	    		  
				  startActivityForResult(intent, 3);
	    	  }
	    	  
		 }
	  };
		
	  private  Handler mHandler = new Handler()
	    {
	        public void handleMessage(Message msg) 
	        {
	        	try
	        	{
		            switch (msg.what) 
		            { 
		            // Message 1 is the only one sent; it carries either the page text or the
		            // thread's failure text.
		            case 1:
		            	String  returnStr = (String)msg.obj;
		            	// Each marker check closes the screen with a toast before any parsing; the
		            	// break leaves the switch.
		            	if( returnStr.indexOf("验证码输") >= 0)
		            	{
		            		Toast.makeText(PassTrainActivity.this, "验证码输入错误,请重试!",Toast.LENGTH_LONG).show();
		            		
		            		finish();
		            		break;
		            	}
		            	else if( returnStr.indexOf("过期") >= 0)
		            	{
		            		Toast.makeText(PassTrainActivity.this, "验证码已过期,请重试!",Toast.LENGTH_LONG).show();
		            		finish();
		            		break;
		            	}
		            	else if( returnStr.indexOf("出错") >= 0)
		            	{
		            		Toast.makeText(PassTrainActivity.this, "查询出错,请稍后重试!",Toast.LENGTH_LONG).show();
		            		finish();
		            		break;
		            	}
		            	
		            	// The indicators are hidden here only after a successful parse; a parse
		            	// failure jumps to the catch instead.
		            	analyData(returnStr);
		            	progressBar.setVisibility(View.GONE); 
		            	PassTrainActivity.this.setProgressBarIndeterminateVisibility(false);
		            	
		            	break;
		            }
	        	} catch(Exception e)
	        	{
	        		// A reply that does not parse, such as a failure text, ends the wait with a message.
	        		progressBar.setVisibility(View.GONE);
	        		Toast.makeText(PassTrainActivity.this, "查询出错,请稍后重试!",Toast.LENGTH_LONG).show();
	        	}
	        		
	        }
	    };
	   
	    public void save(File filename, String content) throws Exception
	    {
	    	// Opens in append mode, so repeated calls add to the file instead of replacing it.
	    	FileOutputStream outStream = new FileOutputStream(filename,true);
	    
	    	outStream.write(content.getBytes());
	    	outStream.close();
	    }
	   
	public	void analyData(String data)
	{
				
		String startTag = "mygrid.parse(\"<?xml version='1.0' ?>";
		String endTag = "</rows>";
		
		// A missing start marker gives -1, and substring then throws, which the handler's catch
		// turns into the error toast.
		int shiftInfoPosStart = data.indexOf(startTag);
		int shiftInfoPosEnd = data.indexOf(endTag,shiftInfoPosStart);
		
		// Keeps the text from the start marker up to the first closing rows tag after it, leaving
		// that tag out; the replaces then strip the marker and any rows tags.
		shiftInfo = data.substring(shiftInfoPosStart,shiftInfoPosEnd);
					
		shiftInfo = shiftInfo.replace(startTag, "");
		shiftInfo = shiftInfo.replace(endTag, "");
		shiftInfo = shiftInfo.replace("<rows>", "");
		shiftInfo = shiftInfo.replace("</rows>", "");
	
		// Gives one piece per row; String.split drops trailing empty pieces.
		String[] rows = shiftInfo.split("</row>");
		
		trainInfoMap.clear();
		
		if( rows != null)
		{
			// Stops one short of the piece count, so the last piece is not stored; the count shown
			// below uses the same rows.length-1.
			for(int count = 0; count < rows.length-1; count++)
			{	
				PassTrainInfo passTrainInfo = new PassTrainInfo();
				
				String rowData = rows[count];				
				// Drops everything through the first "'>", so "<row id='3'>cells" becomes "cells";
				// with no match, indexOf gives -1 and only the first character is dropped.
				int removeIndexStart = rowData.indexOf("'>");
				rowData = rowData.substring(removeIndexStart+2);
					
				{
					passTrainInfo.trainId = ""+count;
					passTrainInfo.data = rowData;

					trainInfoMap.put(count+"", passTrainInfo);
				}			
			}
			
			shift_info_text_view.setText("共有"+ (rows.length-1)+"趟列车,按本站发车时间先后排列(终点是本站除外)");
			
		
			// A new adapter is built on every parse instead of updating the old one.
			passTrainListadapter = new PassTrainListAdapter(this,trainInfoMap);
			passTrainListview.setAdapter(passTrainListadapter);
		}	
	}
	
	    class SendDataThread extends Thread
	{
			
		String url;
		
		String postStr;
		
		HttpURLConnection con = null;
		
		public SendDataThread(String url,String postStrIn)
		{
			this.url = url;
			this.postStr = postStrIn;
		}
		
		public void run()
		{
			try
			{
	    		// On a wap network, Util.transWapUrl rewrites the URL; the part before "~" is
	    		// opened and the part after it is sent as X-Online-Host.
	    		if( MainActivity.netType.equals("wap"))
	    		{
	    			String result = Util.transWapUrl(url, MainActivity.privider);
	    			String[] resultArrray = result.split("~");
	    			
		    		if( resultArrray == null) return;
		    				    		
		    		con = (HttpURLConnection)new URL( resultArrray[0] ).openConnection();
		    		con.setRequestProperty("X-Online-Host", resultArrray[1]);
	    		}
	    		else
	    		{
	    			con = (HttpURLConnection)new URL( url ).openConnection();
	    		}
	    		
			    con.setDoOutput(true);
			    con.setRequestMethod("GET");
			    
			    con.setRequestProperty("Host", 	"dynamic.12306.cn" );
			    con.setRequestProperty("Connection", "Keep-Alive" );
			    con.setRequestProperty("Cache-Control", "no-cache");
			    
			    con.setRequestProperty("referer", "http://dynamic.12306.cn/TrainQuery/trainPassStationByTrainCode.jsp" );
			            
			    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			    		    
			    // Sends both cookies from the previous screen joined with "; ".
			    String sendCookie = old_sessionId  + "; " + old_sessionIdPic;
			    
			    Log.d(TAG, "passTrain send  cookie set");
		    
			    con.setRequestProperty("Cookie", sendCookie);
			    
			    Log.d(TAG, "readSize-1");
			    con.setRequestProperty("Connection", "Keep-Alive");
			    con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			    Log.d(TAG, "readSize000");
	
			    con.setUseCaches(false);
                  
			    con.getOutputStream().write(postStr.getBytes());
			    con.getOutputStream().flush();
			    
			    InputStream in = con.getInputStream();		    
			    
			    byte[] temp = new byte[100];
	    			    
			    // The buffer holds 716800 bytes; stopping once 716700 are filled leaves room for
			    // one more 100-byte chunk, so arraycopy stays inside it.
			    int max_size = 1024*700;
			    int readSize = 0;
			   
			    byte[] buffer = new byte[max_size];
	
				// stop while there is still room for one more chunk
				while( true)
				{
					int thisReadSize = in.read(temp);
					if( thisReadSize > 0 )
					{
						System.arraycopy(temp, 0, buffer, readSize, thisReadSize)	;
				
						readSize += thisReadSize;
					}
					else
					{
						break;
					}
					
					if( readSize >= (max_size - 100))
					{
						break;
					}
					
				}
	
			    Message message = new Message();
				message.what = 1;
				// Decodes the whole buffer with the default charset; trim removes the unused zero
				// bytes at the end, since they count as whitespace.
				message.obj  = (new String(buffer)).trim();
				// The reply is posted before headers and cookie are read, so the handler may parse
				// it while this thread is still running.
				mHandler.sendMessage(message);
	
		     	Map<String,List<String>> hfs = con.getHeaderFields();
		    	Set<String> hfsSet = hfs.keySet();
		    	Iterator<String> hfsIter = hfsSet.iterator();
		    	while (hfsIter.hasNext())
		    	{
		    	    String headerName = hfsIter.next();
		    	    List<String> hfValues  = hfs.get( headerName );
		    	    System.out.print(headerName+":");
		    	    // Set-Cookie values print as *** while the iterator still advances once per
		    	    // value, so the loop ends.
		    	    boolean hideValue = "Set-Cookie".equalsIgnoreCase(headerName);
		    	    Iterator<String> valuesIter = hfValues.iterator();
		    	    while (valuesIter.hasNext())
		    	    {
		    	        String value = hideValue ? "***" : valuesIter.next();
		    	        if( hideValue)
		    	        	valuesIter.next();
		    	        System.out.print(value+"\t");
		    	        
		    		    Log.d(TAG, headerName+":"+value);

		    	    }
		    	    System.out.println();
		    	}
		    	
		    	String cookieValue = con.getHeaderField("Set-Cookie");
		    	
				Log.d(TAG, "cookie value present:"+(cookieValue != null));
		    	
				// For example "JSESSIONID=abc; Path=/" gives "JSESSIONID=abc"; a header without
				// ';' is kept whole.
				if( cookieValue != null)
					sessionId = cookieValue.indexOf(";") >= 0 ? cookieValue.substring(0, cookieValue.indexOf(";")) : cookieValue;
				else
					sessionId = "";

		    	Log.d(TAG, "sessionId set:"+(sessionId.length() > 0));
			    con.disconnect();			
			
			}
			catch(Exception e)
			{
				// The failure text contains none of the three markers, so the handler passes it to
				// analyData and ends in its catch.
				Message message = new Message();
				message.what = 1;
				message.obj  = "请求数据失败，错误信息:"+e;
				mHandler.sendMessage(message);
			}
			finally
			{
				// Also runs after the normal disconnect; the empty catch absorbs the exception
				// when con was never assigned.
				try
				{
					con.disconnect();
				}
				catch(Exception e)
				{
					
				}
			}
		}
	}

	
}
