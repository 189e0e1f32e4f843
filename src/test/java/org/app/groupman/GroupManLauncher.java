/*
 * Prints what the started activity loaded and which plugin class config.xml maps to each service,
 * rather than asserting anything.
 */
package org.app.groupman;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Test;

/**
 * Starts the app in its host (README: "Start the app"): builds the real GroupMan activity under
 * Robolectric, lets it load, and prints the URL it loaded and the plugin services config.xml registered.
 * Its name keeps it out of the test run.
 */
public class GroupManLauncher extends GroupManCase {

	@Test
	public void start() {
		System.out.println("GroupMan loaded " + shadowOf((WebView) appView.getView()).getLastLoadedUrl());
		ConfigXmlParser config = new ConfigXmlParser();
		// A fresh parser reads the app's config.xml again, separately from the parse the activity
		// did at start-up.
		config.parse(activity);
		for (PluginEntry entry : config.getPluginEntries()) {
			System.out.println("plugin " + entry.service + " -> " + entry.pluginClass);
		}
	}
}
