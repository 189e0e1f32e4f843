/*
 * Builds a Facebook post for one event and publishes it. onCreate loads the event row and its
 * group once, shows them and keeps the text in eventText. If no session is open, it opens one
 * asking for publish permission. findPlace and postEvent run async Graph requests whose callbacks
 * reopen the shared datasource, so every open is paired with a close inside the same method or
 * callback. Saved places live in the database and reach the screen only through showPlaces, which
 * rebuilds placeAdapter after each change.
 */
package org.app.groupman;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphPlace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Posts the event given in the "eventID" extra on Facebook: its text, its images or both, at a saved
 * place, tagging the event's members that have a Facebook id.
 */
public class ShareActivity extends Activity {

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	private String eventID;
	private String eventText;
	private RadioGroup postOptions;
	private CheckBox postFriends;
	private EditText placeName;
	private ListView placeList;
	private SharePlaceListAdapter placeAdapter;
	private FacebookShareDataSource datasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_event);
		eventID = getIntent().getStringExtra("eventID");
		Log.d("Share event", "Event id-" + eventID);
		datasource = new FacebookShareDataSource(this);

		//title, then date, description and the group's name where the event has a group
		datasource.open();
		ArrayList<String> event = datasource.getEvent(eventID);
		// The row is read by index: 1 is the title, 2 and 3 are the next two lines, and 5 is the
		// group id, which is null for an event without a group.
		String desc = event.get(2) + "\n" + event.get(3);
		// An empty list stands for no group, so the size check below covers both a null group id
		// and an empty result from getGroup.
		ArrayList<String> group = event.get(5) == null ? new ArrayList<String>() : datasource.getGroup(event.get(5));
		if (group.size() > 0) {
			desc += "\n" + group.get(1);
		}
		datasource.close();
		((TextView) findViewById(R.id.eventTitle)).setText(event.get(1));
		((TextView) findViewById(R.id.eventDesc)).setText(desc);
		// With title T, lines A and B and group name G, eventText is T\nA\nB\nG, which is the
		// title line followed by desc.
		eventText = event.get(1) + "\n" + desc;

		postOptions = (RadioGroup) findViewById(R.id.postOptions);
		postFriends = (CheckBox) findViewById(R.id.postFriends);
		placeName = (EditText) findViewById(R.id.place_name);
		placeList = (ListView) findViewById(R.id.sharePlaceListView);
		showPlaces();

		findViewById(R.id.pickPlaceButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				findPlace();
			}
		});
		findViewById(R.id.postStatusUpdateButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				postEvent();
			}
		});

		// A session is opened only when none is open, so an already open session is kept as it is;
		// the callback only logs the state.
		if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
			Session.openActiveSession(this, true, PERMISSIONS, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					Log.d("Share event", "Session state-" + state);
				}
			});
		}
	}

	private void showPlaces() {
		datasource.open();
		// Each call builds a new adapter from the rows stored at that moment.
		placeAdapter = new SharePlaceListAdapter(this, R.layout.share_listview, datasource.getSharePlaces());
		datasource.close();
		placeList.setAdapter(placeAdapter);
	}

	//saves the first place found for the search text
	private void findPlace() {
		Request.newPlacesSearchRequest(Session.getActiveSession(), placeName.getText().toString(),
				new Request.GraphPlaceListCallback() {
			@Override
			public void onCompleted(List<GraphPlace> places) {
				Log.d("Share event", "Places found-" + places.size());
				// Only the first match is saved; a search with no match leaves both the table and
				// the list unchanged.
				if (places.size() > 0) {
					datasource.open();
					datasource.addSharePlace(places.get(0).getId(), places.get(0).getName());
					datasource.close();
					showPlaces();
				}
			}
		}).executeAsync();
	}

	private void postEvent() {
		int option = postOptions.getCheckedRadioButtonId();
		int selected = placeAdapter.getSelectedIndex();
		datasource.open();
		// A negative index means no place row is picked, so placeID stays null; otherwise the
		// local row id of the picked row is turned into its stored Facebook place id.
		String placeID = selected < 0 ? null : datasource.getSharePlaceID(placeAdapter.getItem(selected).getId());
		List<String> tags = new ArrayList<String>();
		if (postFriends.isChecked()) {
			tags = datasource.getEventMembers(eventID);
		}
		List<String> images = new ArrayList<String>();
		// Every option except postEvent sends the event images, and only postImages drops the
		// text, so any other option, such as postEventWithImages, sends both.
		if (option != R.id.postEvent) {
			images = datasource.getEventImages(eventID);
		}
		datasource.close();

		//tagging needs a place and members with a Facebook id
		if (postFriends.isChecked() && placeID == null) {
			Toast.makeText(this, R.string.no_place_selected, Toast.LENGTH_LONG).show();
			return;
		}
		if (postFriends.isChecked() && tags.isEmpty()) {
			Toast.makeText(this, R.string.no_friends_selected, Toast.LENGTH_LONG).show();
			return;
		}

		String message = option == R.id.postImages ? null : eventText;
		Request.newStatusUpdateRequest(Session.getActiveSession(), message, placeID, tags, images,
				new Request.PostCallback() {
			@Override
			public void onCompleted(String postId) {
				Log.d("Share event", "Posted-" + postId);
				// A null postId is treated as failure: the event keeps its old facebookID and the
				// screen stays open for another try.
				if (postId == null) {
					Toast.makeText(ShareActivity.this, R.string.error, Toast.LENGTH_LONG).show();
					return;
				}
				datasource.open();
				datasource.updateEventFacebookID(eventID, postId);
				datasource.close();
				Toast.makeText(ShareActivity.this, R.string.successfully_posted_post, Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			}
		}).executeAsync();
	}
}
