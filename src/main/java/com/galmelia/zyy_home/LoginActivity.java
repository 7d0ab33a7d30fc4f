package com.galmelia.zyy_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.galmelia.zyy_home.widget.LoadingDialog;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;

/**
 * Launcher. Links to the gateway by LAN search (mode 1), account and password (mode 2) or the
 * gateway that mode 1 stored (mode 3), and opens the home screen on 200.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivityTwo implements View.OnClickListener {
	private EditText mAccount, mPsw;
	private LoadingDialog mLoading;
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mAccount = (EditText) findViewById(R.id.login_account);
		mPsw = (EditText) findViewById(R.id.login_psw);
		findViewById(R.id.login_btn_lan).setOnClickListener(this);
		findViewById(R.id.login_btn_account).setOnClickListener(this);
		findViewById(R.id.login_btn_last).setOnClickListener(this);
		mLoading = new LoadingDialog(this);
		mLoading.setLoadText(R.string.login_connecting);
	}

	@Override
	public void onClick(View v) {
		String account = mAccount.getText().toString();
		String psw = mPsw.getText().toString();
		switch (v.getId()) {
		case R.id.login_btn_lan:
			link(1, null, null);
			break;
		case R.id.login_btn_account:
			if (account.length() == 0 || psw.length() == 0) {
				showMsg(R.string.login_psw_validate);
			} else {
				link(2, account, psw);
			}
			break;
		case R.id.login_btn_last:
			link(3, null, null);
			break;
		default:
			break;
		}
	}

	private void link(int mode, String account, String psw) {
		this.mode = mode;
		mLoading.show();
		TApplication.instance.LinkServer(mHandler, mode, account, psw);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoading.dismiss();
			switch (msg.what) {
			case 200:
				if (mode == 2) {
					AccountPersist.getInstance().setActiveAccountInfo(
							new Account(mAccount.getText().toString(), mPsw.getText().toString()), LoginActivity.this);
				}
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				break;
			case 201:
				showMsg(R.string.login_toast_psw_error);
				break;
			default:
				showMsg(R.string.login_toast_connect_fail);
				break;
			}
		}
	};
}
