package com.landalia.entity;

/**
 * The camera account kept by AccountPersist.
 */
public class Account {
	public String accountId;
	public String password;

	public Account(String accountId, String password) {
		this.accountId = accountId;
		this.password = password;
	}
}
