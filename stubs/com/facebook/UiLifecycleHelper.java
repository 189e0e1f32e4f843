// Stands in for the Facebook SDK's UiLifecycleHelper (sign-in can't be had here): the stand-in's
// sessions report to the callback they were opened with, so there is nothing to follow here.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {

	/**
	 * The callback is dropped; the SDK calls it on session changes.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}
}
