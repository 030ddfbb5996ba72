// Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the members the app calls.
package com.facebook;

public enum SessionState {
	/**
	 * No OPENING state here; a session goes straight to OPENED.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
