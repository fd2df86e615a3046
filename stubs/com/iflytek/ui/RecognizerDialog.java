// Stand-in for iFlytek's dictation dialog. A microphone and a speech service can't be had here,
// so show() opens a plain dialog with a text box: its OK hands the typed text to the listener as
// onResults([result], true) and then onEnd(null); 取消 just closes it.
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog {
	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		this.context = context;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Typed text needs no engine: the choice is accepted and has no effect. */
	public void setEngine(String engine, String params, String grammar) {
	}

	/** Typed text has no sample rate: the choice is accepted and has no effect. */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void show() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("语音输入").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener == null) {
							return;
						}
						RecognizerResult result = new RecognizerResult();
						result.text = input.getText().toString();
						ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
						results.add(result);
						listener.onResults(results, true);
						listener.onEnd(null);
					}
				}).setNegativeButton("取消", null).show();
	}
}
