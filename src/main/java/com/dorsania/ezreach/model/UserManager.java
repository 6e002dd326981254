/*
 * Keeps the current sign-in state in one shared instance: a signed-in flag, the ParseUser and an
 * int for the sign-in source.
 */
package com.dorsania.ezreach.model;

import com.parse.ParseUser;

public class UserManager {
	private final String LOG_TAG = UserManager.class.getName();
	private boolean mIsUserLoggedIn;
	private ParseUser mEzReachUser;
	/**
	 * This is an int rather than a LoggedInFrom value, so the caller picks the mapping, such as an
	 * ordinal, and it is 0 until set.
	 */
	private int mLoggedInFrom;
	private static UserManager mInstance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UserManager getInstance() {
		if(mInstance == null) {
			mInstance = new UserManager();
		}
		return mInstance;
	}
	
	public boolean isIsUserLoggedIn() {
		return mIsUserLoggedIn;
	}

	public void setIsUserLoggedIn(boolean mIsUserLoggedIn) {
		this.mIsUserLoggedIn = mIsUserLoggedIn;
	}
	
	public ParseUser getEzReachUser() {
		return mEzReachUser;
	}

	public void setEzReachUser(ParseUser mEzReachUser) {
		this.mEzReachUser = mEzReachUser;
	}

	public int getLoggedInFrom() {
		return mLoggedInFrom;
	}

	public void setLoggedInFrom(int mLoggedInFrom) {
		this.mLoggedInFrom = mLoggedInFrom;
	}
}
