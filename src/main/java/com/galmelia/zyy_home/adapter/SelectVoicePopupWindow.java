package com.galmelia.zyy_home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galmelia.zyy_home.R;

/**
 * Drop-down list of the speech synthesiser's voice names (the items are the name Strings); a tap
 * goes to the given listener. The width is fixed so the caller can place it under the action bar.
 */
public class SelectVoicePopupWindow extends PopupWindow {

	public SelectVoicePopupWindow(Activity context, AdapterView.OnItemClickListener itemClick) {
		super(context);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				context.getResources().getStringArray(R.array.voice_name_array)));
		list.setOnItemClickListener(itemClick);
		setContentView(list);
		setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside close the window.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
	}
}
