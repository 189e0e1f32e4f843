/*
 * Checks that start-up loads the bundled start page and that each plugin class is registered under
 * its simple class name as its service name.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.apache.cordova.contacts.CopyPicture;
import org.app.groupman.NotificationAlert3.NotificationAlert;
import org.app.groupman.SelectMultiplyImages.SelectMultiplyImages;
import org.app.groupman.db.BackupDatabase;
import org.app.groupman.report.GenerateReport;
import org.junit.Test;

public class GroupManTest extends GroupManCase {

	@Test
	public void startLoadsTheStartPageWithThePluginsRegistered() {
		assertEquals("file:///android_asset/www/index.html", shadowOf((WebView) appView.getView()).getLastLoadedUrl());
		for (Class<?> plugin : new Class<?>[] { NotificationAlert.class, BackupDatabase.class, GenerateReport.class,
				CopyPicture.class, SelectMultiplyImages.class, FacebookContactView.class }) {
			// The service name must equal the class's simple name. A service that is not
			// registered makes getPlugin return null, so getClass throws instead of a plain
			// assertion failure.
			assertEquals(plugin, appView.getPluginManager().getPlugin(plugin.getSimpleName()).getClass());
		}
	}
}
