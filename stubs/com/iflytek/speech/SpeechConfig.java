// Stand-in for iFlytek's speech settings: only the sample rate that the input screens choose.
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate16k
	}
}
