package com.galmelia.zyy_home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the flights of a chat answer: the "list" extra is its JSON array, one line a flight,
 * e.g. "CA1501 07:30-09:45".
 */
public class VoiceFlightActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBarTitle.setText(R.string.actionbar_title_flight);
		mActionBarRight.setVisibility(View.GONE);
		List<String> lines = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(getIntent().getStringExtra("list"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject flight = array.getJSONObject(i);
				lines.add(flight.optString("flight") + " " + flight.optString("starttime") + "-"
						+ flight.optString("endtime"));
			}
		} catch (JSONException e) {
			Log.e("VoiceFlight", "bad flight list", e);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		setContentView(list);
	}
}
