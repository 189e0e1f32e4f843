package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.apache.cordova.contacts.CopyPicture;
import org.app.groupman.NotificationAlert3.NotificationAlert;
import org.app.groupman.db.BackupDatabase;
import org.junit.Test;

public class GroupManTest extends GroupManCase {

	@Test
	public void startLoadsTheStartPageWithThePluginsRegistered() {
		assertEquals("file:///android_asset/www/index.html", shadowOf((WebView) appView.getView()).getLastLoadedUrl());
		assertTrue(appView.getPluginManager().getPlugin("NotificationAlert") instanceof NotificationAlert);
		assertTrue(appView.getPluginManager().getPlugin("BackupDatabase") instanceof BackupDatabase);
		assertTrue(appView.getPluginManager().getPlugin("CopyPicture") instanceof CopyPicture);
	}
}
