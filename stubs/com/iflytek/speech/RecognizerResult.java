// Stand-in for iFlytek's speech recognition result: one piece of recognised text.
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
}
