/*
 * Stores and reads one camera account as two strings in the private "account" preferences, through
 * one shared instance; each write replaces the previous account.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.entity.Account;

/**
 * Keeps the active camera account in the "account" preferences.
 */
public class AccountPersist {
	private static AccountPersist instance = new AccountPersist();

	public static AccountPersist getInstance() {
		return instance;
	}

	public void setActiveAccountInfo(Account account, Context context) {
		// commit writes synchronously, so a read straight after this call sees the new values.
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putString("accountId", account.accountId).putString("password", account.password).commit();
	}

	/**
	 * null when no account has been stored.
	 */
	public Account getActiveAccountInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Only accountId decides whether an account exists; a missing password comes back as an
		// empty string.
		String accountId = sp.getString("accountId", null);
		if (accountId == null) {
			return null;
		}
		return new Account(accountId, sp.getString("password", ""));
	}
}
