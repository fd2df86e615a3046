/*
 * Starts an ACTION_SEND intent carrying the given subject and body so the user can send it from an
 * app they choose; any launch error is printed and ignored.
 */
package com.syvovan.train.tools;

import android.content.Context;
import android.content.Intent;

public class Mail {
	
	/**
	 * @param subject 主题
	 * @param content 内容
	 */
	public static void send(String subject ,String content ,Context context)
	{
		try {
			Intent temp_email = new Intent(Intent.ACTION_SEND);
			temp_email.setType("plain/text");
			// The recipient list holds a single empty address, so the user enters the real one.
			String emailReciver[] = { "" };
			String emailBody = new String(content);
			temp_email.putExtra(Intent.EXTRA_EMAIL,
					emailReciver);
			temp_email
					.putExtra(Intent.EXTRA_SUBJECT,
							subject);
			temp_email
					.putExtra(Intent.EXTRA_TEXT,
							emailBody);
			context.startActivity(temp_email);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
