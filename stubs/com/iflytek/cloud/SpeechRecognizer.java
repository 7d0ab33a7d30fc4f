// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the cloud dictation recogniser.
// The microphone is a setting: system property "speech.utterance" (one utterance), else
// "speech.file" (a file, one utterance a line, taken in turn). The words reach onResult on the
// main looper as dictation JSON {"ws":[{"cw":[{"w":"..."}]}, ...]}, one ws item per character.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class SpeechRecognizer {
	private static String file;
	private static int next;

	private Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		listener.onInit(0);
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int updateLexicon(final String name, String words, final LexiconListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onLexiconUpdated(name, null);
			}
		});
		return 0;
	}

	public int startListening(final RecognizerListener listener) {
		final String text = utterance();
		handler.post(new Runnable() {
			public void run() {
				if (text == null || text.isEmpty()) {
					listener.onError(new SpeechError(1, "没有听到说话"));
					return;
				}
				StringBuilder sb = new StringBuilder("{\"ws\":[");
				for (int i = 0, n; i < text.length(); i = n) {
					n = text.offsetByCodePoints(i, 1);
					if (i > 0) sb.append(",");
					sb.append("{\"cw\":[{\"w\":").append(JSONObject.quote(text.substring(i, n))).append("}]}");
				}
				listener.onResult(new RecognizerResult(sb.append("]}").toString()), true);
			}
		});
		return 0;
	}

	// 当前的语音：speech.utterance，否则 speech.file 的下一行
	private static String utterance() {
		String text = System.getProperty("speech.utterance");
		String name = System.getProperty("speech.file");
		if (text != null || name == null) return text;
		if (!name.equals(file)) {
			file = name;
			next = 0;
		}
		try {
			List<String> lines = Files.readAllLines(Paths.get(name));
			return next < lines.size() ? lines.get(next++) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public void stopListening() {
	}

	// 放弃本次识别：未送达的结果不再送出
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
	}
}
