/*
 * Pass-through activity that always finishes at once. Before that, it opens MainActivity only when
 * an active account is stored and activity_stack has no entry under key 1.
 */
package com.galmelia.zyy_home.yoosee;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;

public class ForwardActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		Account activeUser = AccountPersist.getInstance().getActiveAccountInfo(this);
		if (activeUser != null) {
			if (!activity_stack.containsKey(1)) {
				Log.e("my", "forward:MainActivity");

				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			}
		}
		finish();
	}

	@Override
	public int getActivityInfo_2() {
		// Page id 11 is this activity's entry for the activity stack.
		return 11;
	}
}
