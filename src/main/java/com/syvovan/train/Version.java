/*
 * Keeps string settings in a SharedPreferences file named "trace_preferences", separate from
 * Util's "preferences" file, and runs HTTP requests on background threads. SendDataThread sends
 * postStr with the given method, reads the whole reply, and passes its text to the caller's
 * Handler in a Message tagged with the caller's what code. If an exception is thrown before that
 * message is sent, the handler gets the string "-100" under the same what instead, so the caller
 * tells success from failure by the message's content.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Version {
	
	/**
	 * Falls back to default_value only when the tag is absent; a stored empty string is returned
	 * as it is.
	 */
	public static String getPreferences(Context atv, String tag, String default_value) {
		String return_value;
		SharedPreferences sp = atv.getSharedPreferences("trace_preferences",
				Activity.MODE_PRIVATE);
		return_value = sp.getString(tag, null);
		if (return_value == null) {
			return_value = default_value;
		}
		return return_value;
	}

	public static void setPreferences(Context atv, String tag, String value) {
		SharedPreferences sp = atv.getSharedPreferences("trace_preferences",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.putString(tag, value);
		editor.commit();// 提交修改
	}
	
	/**
	 * All fields except con are set once in the constructor. con is kept as a field so the finally
	 * block can disconnect it after a failure, and a null con there is swallowed by the inner
	 * catch.
	 */
	public static class SendDataThread extends Thread {
	     String url, postStr, method;
	     Handler mHandler;
	     int what;
	     HttpURLConnection con = null;
	     public SendDataThread(String url, String method, String postStr, Handler mHandler, int what)  {
	    	this.url = url;
	    	this.postStr = postStr;
	    	this.method = method;
	    	this.mHandler = mHandler; 
	    	this.what = what;
	    }
	    @Override
	    public void run() {
		    String moreInfo = "";
		    try {
		       URL visit_url;
		       // In wap mode the request goes to the part of the rewritten URL before '~', and the
		       // part after it is sent as the X-Online-Host header. netType and privider are read
		       // from MainActivity's static fields when the thread runs.
		       if (MainActivity.netType.equals("wap")) {
		    	   String[] resultArrray = com.syvovan.train.tools.Util
							.transWapUrl(url, MainActivity.privider).split("~");
					if (resultArrray != null) {
						visit_url = new URL(resultArrray[0]);
						con = (HttpURLConnection) visit_url
								.openConnection();
						con.setRequestProperty("X-Online-Host", resultArrray[1]);
					} else {
						return;
					}
		       } else {
				   visit_url = new URL(url);
				   con = (HttpURLConnection) visit_url.openConnection();    
		       }
		       con.setConnectTimeout(40000);
			   con.setDoOutput(true);
			   con.setRequestMethod(method);
			   con.setUseCaches(false);
			   // 发postString
			   if (postStr != null)
				   con.getOutputStream().write(postStr.getBytes());
			   // The output stream is opened and flushed even when postStr is null, so no body is
			   // written in that case.
			   con.getOutputStream().flush();
			   // 从服务器获得反馈
			   InputStream in = con.getInputStream();
			   int len = 0;
			   byte[] temp = new byte[50];
			   // The buffer grows with the reply, whatever its length.
			   ByteArrayOutputStream tempOK = new ByteArrayOutputStream();
			   while ((len = in.read(temp)) > 0) {
					tempOK.write(temp, 0, len);
			   }
			   // The whole reply, of any length, is decoded as gb2312 and trimmed before it is
			   // posted.
			   moreInfo = new String(tempOK.toByteArray(), "gb2312").trim();
			   Message msg = new Message();
			   msg.what = what;
			   msg.obj = moreInfo;
			   mHandler.sendMessage(msg);
			   con.disconnect();
		    } catch (Exception e) {
			   // 操作异常时的提示信息
			   Message msg = new Message();
			   msg.what = what;
			   // "-100" stands for any failure: a bad URL, no connection within the 40-second
			   // connect timeout, or a write or read error.
			   moreInfo = "-100";
			   msg.obj = moreInfo;
			   mHandler.sendMessage(msg);
		    } finally {
		    	 try { con.disconnect(); } catch(Exception e1) { }
		    }
	   }
	}

}
