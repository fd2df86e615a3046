/*
 * Background thread that sends one HTTP request with a string body and posts the reply, decoded as
 * GB2312, to a Handler under the caller's what code. Any failure posts what -100 with obj "-100"
 * instead. On a wap network the request goes to a proxy URL from Util.transWapUrl, with the real
 * host in X-Online-Host.
 */
package com.syvovan.train.tools;

import android.os.Handler;
import android.os.Message;

import com.syvovan.train.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendDataThread extends Thread {

	String url = "";
	String postStr = "";
	Handler mHandler = null;
	int what=0;
	String method="";
	
	public SendDataThread(String url_,String method_, String  postStr_,
			Handler mHandler_,int what_) {
		this.url = url_;
		this.postStr = postStr_;
		this.method = method_;
		this.mHandler = mHandler_;
		this.what = what_;
	}

	HttpURLConnection con = null;

	public void run() {
		try {
			//连接http处理
			if (MainActivity.netType.equals("wap")) {
											
				String[] resultArrray = Util.transWapUrl(url, MainActivity.privider)
						.split("~");
				// If transWapUrl returned an empty string the array has one element, so reading
				// index 1 throws and the -100 message is sent.
				if(resultArrray == null)return;
				URL visit_url = new URL(resultArrray[0]);
				con = (HttpURLConnection) visit_url.openConnection();
				con.setRequestProperty("X-Online-Host", resultArrray[1]);
			} else {
				URL visit_url = new URL(url);
				con = (HttpURLConnection) visit_url.openConnection();
			}

			con.setConnectTimeout(45000);
			con.setDoOutput(true);
			con.setRequestMethod(method);
			con.setUseCaches(false);

			con.getOutputStream().write(postStr.getBytes());
			con.getOutputStream().flush();
			InputStream in = con.getInputStream();

			int readSize = 0;
			int thisReadSize;
			byte[] temp = new byte[100];
			// The buffer holds 430080 bytes; reading stops once more than 429880 are in, and since
			// each read adds at most 100, a copy never runs past the end.
			byte[] buffer = new byte[1024 * 420];

			// 读满至缓冲区末尾前 200 字节时停止
			while ((thisReadSize = in.read(temp)) > 0) {
				System.arraycopy(temp, 0, buffer, readSize, thisReadSize);
				readSize += thisReadSize;
				if (readSize > buffer.length - 200) {
					break;
				}
				
			}
			Message message = new Message();
			message.what = what;
			// Unfilled buffer bytes are zero, and trim strips them along with any leading or
			// trailing whitespace.
			message.obj = new String(buffer, "gb2312").trim();
			mHandler.sendMessage(message);
			con.disconnect();

		} catch (Exception e) {
			Message message = new Message();
			message.what = -100;
			message.obj = "-100";
			mHandler.sendMessage(message);

		} finally {
			try {
				con.disconnect();
			} catch (Exception e) {
			}
		}

	}
}
