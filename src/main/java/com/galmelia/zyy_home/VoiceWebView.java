package com.galmelia.zyy_home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of a chat answer, the URL in the "action" extra.
 */
public class VoiceWebView extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBarTitle.setText(R.string.actionbar_title_webview);
		mActionBarRight.setVisibility(View.GONE);
		WebView web = new WebView(this);
		// Links open in this view, not in a browser.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("action"));
	}
}
