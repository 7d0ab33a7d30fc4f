// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the cloud speech synthesiser.
// Nothing is played: the text is logged (tag "SpeechSynthesizer") so a run can read what was said.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechSynthesizer {

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		listener.onInit(0);
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		listener.onSpeakBegin();
		Log.i("SpeechSynthesizer", text);
		listener.onCompleted(null);
		return 0;
	}

	public void stopSpeaking() {
	}

	public void destroy() {
	}
}
