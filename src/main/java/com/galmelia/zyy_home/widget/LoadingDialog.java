/*
 * Centered loading dialog built from the loadingdialog layout. Its label can be set from either a
 * string resource id or a literal string.
 */
package com.galmelia.zyy_home.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmelia.zyy_home.R;

public class LoadingDialog extends Dialog {
	
	private Context mContext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private TextView loadtext;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dim amount of 0 leaves the screen behind the dialog undarkened, and alpha 1.0 keeps
		// the dialog itself fully opaque.
		lp.dimAmount = 0;  
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 设置加载框显示文字
	 * @param msg 输入int型获取的string资源id 或直接输入String型文字
	 */
	public void setLoadText(Object msg) {
		// Any other type, including null, leaves the label empty.
		String _msg = "";
		if(msg instanceof Integer) {
			_msg = mContext.getResources().getString((Integer) msg);
		} else if(msg instanceof String) {
			_msg = (String) msg;
		}
		loadtext.setText(_msg);
	}
	
}
