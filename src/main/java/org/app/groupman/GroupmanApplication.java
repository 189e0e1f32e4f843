/*
 * Starts the shared ImageLoader once per process before any screen draws. It also carries the
 * friends that PickFriendsActivity stores on Done to whichever screen reads them next; the
 * selection is null until the first Done.
 */
package org.app.groupman;

import android.app.Application;

import com.facebook.model.GraphUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collection;

/**
 * The app's Application: sets up the ImageLoader that the screens share, and holds the Facebook
 * friends picked for import.
 */
public class GroupmanApplication extends Application {

	private Collection<GraphUser> selectedUsers;

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs in onCreate, so every later ImageLoader.getInstance() in adapters and screens
		// gets a loader that is already configured.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public Collection<GraphUser> getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(Collection<GraphUser> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}
}
