/*
 * Base for the plugin tests. Before each test it builds the GroupMan activity under Robolectric
 * and reaches Cordova's private web view and native-to-JS message queue by reflection. Subclasses
 * then call a plugin by service name and read back the messages it queued for the page. Each read
 * drains the queue, so a later call to answers() returns only what came after the previous one.
 */
package org.app.groupman;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the real GroupMan activity and calls its plugins the way a page's cordova.exec does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GroupManCase {

	protected GroupMan activity;
	protected CordovaWebView appView;
	private NativeToJsMessageQueue queue;

	@Before
	public void startGroupMan() throws Exception {
		activity = Robolectric.buildActivity(GroupMan.class).setup().get();
		// Both fields are private in Cordova, so they are read by reflection; if either is
		// renamed, setup fails with NoSuchFieldException.
		appView = (CordovaWebView) field(CordovaActivity.class, "appView").get(activity);
		queue = (NativeToJsMessageQueue) field(CordovaWebViewImpl.class, "nativeToJsMessageQueue").get(appView);
		// the page's cordova.js would pick a bridge mode; 0 keeps the answers queued for the test
		queue.setBridgeMode(0);
	}

	/** Calls the plugin and answers what it sent back so far, as "S01 callbackId payload" messages. */
	protected String exec(String service, String action, String jsonArgs) {
		// The callback id is the service name plus "1", for example "GenerateReport1", which is
		// what the tests search for in the answer.
		appView.getPluginManager().exec(service, action, service + "1", jsonArgs);
		return answers();
	}

	protected String answers() {
		// Runs the tasks pending on the main looper first, so that work the plugin posted to the
		// main thread has queued its messages before the pop.
		shadowOf(Looper.getMainLooper()).idle();
		String encoded = queue.popAndEncode(false);
		// popAndEncode gives null when nothing is queued; the empty string lets callers use
		// contains and equals without a null check.
		return encoded == null ? "" : encoded;
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
