/*
 * Static helpers for an HTTP client app that also stores settings and files on the device. They
 * cover small string tools (prefix stripping, timestamps, text between markers, backslash-escape
 * decoding, proxy URL rewriting), two POST calls that send a session id as the Cookie header, a
 * form post through Apache HttpClient, a network check, a SharedPreferences file named
 * "preferences" read and written by tag, and writers for external storage. doPost puts the
 * server's new Set-Cookie value in front of the reply body. No method keeps state between calls,
 * and httppost is the only instance method.
 */
package com.syvovan.train;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Util {

	/**
	 * Strips sms_route only when sms_phone starts with it, e.g. route "106" and phone "10612345"
	 * give "12345"; an empty route or a phone without that prefix is returned unchanged.
	 */
	public static String trimSmsNumber(String sms_route, String sms_phone) {
		// 去除短信接收号码的路由数字
		if (sms_route.length() > 0) {
			if (sms_phone.startsWith(sms_route))
				sms_phone = sms_phone.substring(sms_route.length());
		}
		return sms_phone;
	}

	/**
	 * Current local time as fourteen digits with no separators: year, month, day, hour on a
	 * 24-hour clock, minute, second.
	 */
	public static String GetCurDatetime() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return simpledateformat.format(date);
	}

	/**
	 * Same, but with a caller-chosen SimpleDateFormat pattern; an invalid pattern makes the
	 * constructor throw IllegalArgumentException.
	 */
	public static String GetCurDatetime(String format) {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
		Date date = new Date();
		return simpledateformat.format(date);
	}

	/**
	 * Fire-and-forget POST: the reply and any exception are discarded, so the caller never learns
	 * whether it succeeded.
	 */
	public static void connectionBySession(String url, String sessionId) {
		try {
			URL visit_url = new URL(url);
			HttpURLConnection con = (HttpURLConnection) visit_url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Cookie", sessionId);
			// Opening the input stream is what sends the request; the body is closed unread.
			con.getInputStream().close();
		} catch (Exception e) {
		}
	}

	// session 用于连接保持
	public static String doPost(String url, String sessionId) {
		// Stays "" on any failure, including a reply with no Set-Cookie header.
		String result = "";
		try {
			URL visit_url = new URL(url);
			HttpURLConnection con = (HttpURLConnection) visit_url.openConnection();
			con.setDoInput(true);
			con.setConnectTimeout(10000);
			con.setRequestMethod("POST");
			// 如果存在上次连接的session id，就设置session， 即认为已注册
			if (!sessionId.equals("")) {
				System.out.println("sessionL:" + sessionId);
				con.setRequestProperty("Cookie", sessionId);
			}
			con.setRequestProperty("accept", "*/*");
			con.connect();
			con.getHeaderFields().keySet().iterator().hasNext();
			// 获取服务器返回的新的session id
			String CookieVal = con.getHeaderField("Set-Cookie");
			System.out.println("cookie value:" + CookieVal);
			// 去除CookieVal后面多余的内容，如Path=/等, 仅保留sessionid
			int colon = CookieVal.indexOf(";");
			// Keeps only the text before the first ';', e.g. "JSESSIONID=ab; Path=/" becomes
			// "JSESSIONID=ab", or all of it when there is no ';'; a missing header throws and yields "".
			CookieVal = colon >= 0 ? CookieVal.substring(0, colon) : CookieVal;

			// 只读取一次服务器返回的数据
			byte[] tempok = new byte[1024 * 100];
			InputStream in = con.getInputStream();
			int count = in.read(tempok);
			// Decodes the bytes with the platform default charset.
			String OK = new String(tempok, 0, count);
			con.disconnect();
			// The result starts with the trimmed cookie text.
			result = CookieVal + ":" + OK; // 并返回给调用者
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * With no active network getActiveNetworkInfo returns null and the result is false; otherwise
	 * the network's isAvailable decides.
	 */
	public static boolean hasInternet(Activity atv_bind) {
		ConnectivityManager manger = (ConnectivityManager) atv_bind.getSystemService(Activity.CONNECTIVITY_SERVICE);
		/*
		 * Networkinfo类存储一个网络接口的状态，是否可用 getTypeName()获得网络接口的类型名称(string)
		 * getState()获得一个网络接口的大致状态（枚举类型） getDetailedState()获得网络接口的细节状态（枚举类型）
		 * isAvailable()判断网络接口是否可达状态 isConnected()判断网络接口是否联通状态
		 * getTypeName()获得网络的接口类型名称
		 */
		NetworkInfo info = manger.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * Sends the single form field par=request-post, URL-encoded as UTF-8, with a new
	 * DefaultHttpClient on each call, and returns the reply body as text.
	 */
	public String httppost(String url) {
		// HttpPost 获取对象实例
		HttpPost httppost = new HttpPost(url);
		// 声明提交的参数列表
		ArrayList<NameValuePair> parpam = new ArrayList<NameValuePair>();
		// 以par为参数名传送
		NameValuePair pair = new BasicNameValuePair("par", "request-post");
		// 将输入参数放进这个列表
		parpam.add(pair);
		// 原理：将列表放进entity里面，将entity放入到httppost中，调用execute()函数，获得反馈信息
		String respont = "";
		try {
			// 实例化entity加入列表和编码防止文字不识别
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parpam, "UTF-8");
			// 将entity放入httppost中
			httppost.setEntity(entity);
			// 再实例化HttpClient对httppost操作
			HttpClient client = new DefaultHttpClient();
			// 开始执行请求
			HttpResponse response = client.execute(httppost);
			// 将返回值转型String输出
			// Any failure during encoding, execution or body reading gives "".
			respont = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			respont = "";
		}
		return respont;
	}

	/**
	 * Returns null when the tag was never stored; it uses the same "preferences" file as
	 * setPreferences and Welcome's run counter.
	 */
	public static String getPreferences(Context atv, String tag) {
		SharedPreferences sp = atv.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
		return sp.getString(tag, null);
	}

	public static void setPreferences(Context atv, String tag, String value) {
		SharedPreferences sp = atv.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.putString(tag, value);
		// commit writes to storage synchronously and blocks until the file is saved.
		editor.commit();// 提交修改
	}

	public static String transWapUrl(String sourceUrl, String privider) {
		String newUrl = "";
		int m = sourceUrl.indexOf("/", 10);
		if (m > 10) {
			String localhost = "10.0.0.172";
			if (privider.indexOf("电信") >= 0)
				localhost = "10.0.0.200";
			String url_start = sourceUrl.substring(7, m);
			String url_end = sourceUrl.substring(m + 1);
			newUrl = "http://" + localhost + "/" + url_end + "~" + url_start;
		}
		return newUrl;
	}

	public static String transString(String aText) {
		int offset = 0;
		String tmp="";
		String newstr=aText;
		while(offset>=0) {
			offset=aText.indexOf("\\u", offset);
			if(offset>=0) {
				tmp=aText.substring(offset,offset+6);
				if(tmp.equals("\\u00a0")) {
					tmp="";
				}
				else {
					tmp=fromUnicode(tmp.toCharArray());
				}
				newstr=newstr.replace(aText.substring(offset,offset+6), tmp);
				offset+=6;
			}
			
		}
		return(newstr);
	}
    public static String fromUnicode(char[] ach)  {
		if (ach == null)
			throw new NullPointerException();
		char[] chTemp = new char[ach.length * 2];
		int chIndex = 0;
		for (int i = 0, j = ach.length; i < j;) {
			char chCurr = ach[i++];
			if (chCurr == '\\') {
				chCurr = ach[i++];
				if (chCurr == 'u') {
					int iValue = 0;
					for (int p = 0; p < 4; p++) {
						chCurr = ach[i++];
						switch (chCurr) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							// Each digit shifts the running value four bits left; "00e9" gives 0,
							// 0, 14, then 14*16+9 = 233.
							iValue = (iValue << 4) + chCurr - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							iValue = (iValue << 4) + 10 + chCurr - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							iValue = (iValue << 4) + 10 + chCurr - 'A';
							break;
						default:
							throw new IllegalArgumentException(
									"Malformed \\uxxxx encoding.");
						}

					}

					chTemp[chIndex++] = (char) iValue;
				} else {
					if (chCurr=='t')
						chCurr='\t';
					else if (chCurr=='r')
						chCurr='\r';
					else if(chCurr=='n')
						chCurr='\n';
					else if(chCurr=='f')
						chCurr='\f';
					chTemp[chIndex++] = chCurr;
				}
			}
			else
			{
				chTemp[chIndex++] = chCurr;
			}
		}
		return new String(chTemp,0,chIndex);
    }

    /**
     * Returns the text between the first start and the next end after it, e.g. "a[xy]b" with "["
     * and "]" gives "xy". It returns "" when either marker is missing, and logs the outcome either
     * way.
     */
    public static String getSubString(String temp, String start, String end) {
		int pos_start = temp.indexOf(start);
		int pos_end = temp.indexOf(end, pos_start + start.length());
		String subString = "";
		// A marker at index 0 is found too.
		if (pos_start >= 0 && pos_end > 0) {
			subString = temp.substring(pos_start + start.length(), pos_end);
			System.out.println(start + "--" + subString);
		} else {
			System.out.println(start + "--" + "null");
		}
		return subString;
	}
	
	/**
	 * Writes data as default-charset bytes to dir/file under the external storage root,
	 * overwriting any existing file, and reports the result in a long Toast. mkdir creates only
	 * the last directory level, so an open that fails for lack of parents lands in the outer
	 * catch. That catch, like any other exception, shows the failure Toast and returns false.
	 */
	public static boolean writeSDFile(Activity atv, String dir, String file, String data){
		try{
			 String SDPATH;
			 try{SDPATH=""+Environment.getExternalStorageDirectory()
 				 ;} catch(Exception e) {
 			     Toast.makeText(atv, "请检查存储卡是否正常", Toast.LENGTH_LONG).show();
 				return false;
 			 }
			 String pathName=SDPATH+"/"+dir;
			 File path=new File(pathName);			 
			 if (!path.exists()) {
				 path.mkdir();  
			 }
			 String fileName=pathName + "/" +file;
			 FileOutputStream outStream=new FileOutputStream(fileName); 
			 // With null data the file is still created or truncated to empty; the stream is
			 // closed in every case.
			 try {
				 if(data!=null) {
					 outStream.write(data.getBytes());
					 outStream.flush();
				 }
			 } finally {
				 outStream.close();
			 }
			 Toast.makeText(atv, "信息成功保存到：" + fileName, Toast.LENGTH_LONG).show();
	         return true;
	     }catch(Exception e){
	    	 Toast.makeText(atv, "写存储卡失败", Toast.LENGTH_LONG).show();
	         e.printStackTrace();
	     }
	     return false;
	  }
	
	
	/**
	 * Returns the storage root only when its state is MEDIA_MOUNTED; an unmounted card, or a
	 * RuntimeException from Environment (which is printed), gives null.
	 */
	public static String getSDPath() { 
		 File sdDir = null; 
         try{
		     boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);    //判断sd卡是否存在 
		     if (sdCardExist) {                               
		         sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
		         }
         } catch(RuntimeException e)  {
        	 e.printStackTrace();
         }
		 if(sdDir!=null)
		    return sdDir.toString(); 
		 return null;
	   }

}
