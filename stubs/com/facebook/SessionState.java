// Stands in for the Facebook SDK's SessionState (sign-in can't be had here).
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's other states, the closed ones among them, are missing here.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
