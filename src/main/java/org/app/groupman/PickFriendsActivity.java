/*
 * Lets the user pick friends of the signed-in Facebook account and hands them back through
 * GroupmanApplication. onCreate reads the caller's options, sets the choice mode and starts an
 * async friends request. The request's callback replaces the friends field and fills the list with
 * names in the same order. onDone maps checked list positions back to that field by index. If Done
 * comes before the callback, the field is still empty and the selection stored is empty.
 */
package org.app.groupman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in user's Facebook friends. Done stores the checked ones as the application's
 * selection and finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
public class PickFriendsActivity extends Activity {

	private static final String USER_ID = "userId";
	private static final String MULTI_SELECT = "multiSelect";
	private static final String SHOW_TITLE_BAR = "showTitleBar";

	private List<GraphUser> friends = new ArrayList<GraphUser>();
	private ListView list;

	/**
	 * Writes the extras under the same keys onCreate reads; when a caller skips this, multiSelect
	 * and showTitleBar both default to true.
	 */
	public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar) {
		intent.putExtra(USER_ID, userId);
		intent.putExtra(MULTI_SELECT, multiSelect);
		intent.putExtra(SHOW_TITLE_BAR, showTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_friends_activity);
		final boolean multiSelect = getIntent().getBooleanExtra(MULTI_SELECT, true);
		if (!getIntent().getBooleanExtra(SHOW_TITLE_BAR, true)) {
			findViewById(R.id.com_facebook_picker_title).setVisibility(View.GONE);
		}
		list = (ListView) findViewById(R.id.friend_picker_fragment);
		// Single choice still reports through getCheckedItemPositions, so onDone works the same
		// way in either mode.
		list.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);

		findViewById(R.id.com_facebook_picker_done_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDone();
			}
		});

		Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List<GraphUser> users) {
				Log.d("Pick Friends", "Friends - " + users.size());
				friends = users;
				// Names are added in the order of users, so list position i always shows
				// friends.get(i).
				List<String> names = new ArrayList<String>();
				for (GraphUser user : users) {
					names.add(user.getName());
				}
				list.setAdapter(new ArrayAdapter<String>(PickFriendsActivity.this, multiSelect
						? android.R.layout.simple_list_item_multiple_choice
						: android.R.layout.simple_list_item_single_choice, names));
			}
		}).executeAsync();
	}

	//the checked friends become the application's selection
	private void onDone() {
		List<GraphUser> selection = new ArrayList<GraphUser>();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		// Positions that were never ticked read false, so only ticked rows are copied, and the
		// selection keeps list order.
		for (int i = 0; i < friends.size(); i++) {
			if (checked.get(i)) {
				selection.add(friends.get(i));
			}
		}
		((GroupmanApplication) getApplication()).setSelectedUsers(selection);
		setResult(RESULT_OK);
		finish();
	}
}
