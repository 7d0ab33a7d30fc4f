// Stand-in for the P2P camera library (com.p2p.core): base of the live video screens. The video
// area is a plain view laid under the screen's own layout; a tap on it calls onP2PViewSingleTap.
package com.p2p.core;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseMonitorActivity extends BaseCoreActivity {

	protected abstract void onCaptureScreenResult(boolean isSuccess, int prePoint);

	protected abstract void onP2PViewSingleTap();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		View video = new View(this);
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onP2PViewSingleTap();
			}
		});
		((ViewGroup) findViewById(android.R.id.content)).addView(video, 0,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
