// Stand-in for iFlytek's speech error: the typed-text dialog never fails, so onEnd gets null.
package com.iflytek.speech;

public class SpeechError {
}
