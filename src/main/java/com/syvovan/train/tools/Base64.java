package com.syvovan.train.tools;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of a station name, as the old remaining-tickets screen sends it.
 */
public class Base64 {

	public static String encodeLiusheng(String text, String key) throws UnsupportedEncodingException {
		return android.util.Base64.encodeToString(text.getBytes("GBK"), android.util.Base64.NO_WRAP);
	}
}
