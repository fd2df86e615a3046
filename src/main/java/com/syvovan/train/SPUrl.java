/*
 * Builds text of a title followed by a URL, with a clickable link over only the URL part.
 */
package com.syvovan.train;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

public class SPUrl {
	String title="";
	String url="";
	public SPUrl(String title,String url){
		this.title=title;
		this.url=url;
	}
	public SpannableString getSp(){
		SpannableString sp=new SpannableString(title+url); 
		// For a 6-character title and a 10-character url, the link covers positions 6 to 16.
		sp.setSpan(new URLSpan(url), title.length(),
				url.length()+title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
