/*
 * Drives the FacebookContactView commands and the ShareActivity screen they start. Before each
 * test the database is seeded with one event, its group, two members and two images. A JSON file
 * named by the facebook.graph system property supplies the places a search finds and afterwards
 * holds the posts. The tests read the published message, place, tags and photos back from that
 * file. Helpers open the share screen the way the page does and run a place search through the
 * real button.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FacebookContactViewTest extends GroupManCase {

	/**
	 * Shared between the seeding step and the checks that read posts back.
	 */
	private File graph;

	/** Event 1 of group "Juniors" with two members, one on Facebook, and two images; two places to find. */
	@Before
	public void setUpEventAndGraph() throws Exception {
		DBAdapter db = new DBAdapter(activity);
		SQLiteDatabase data = db.getWritableDatabase();
		insert(data, DBAdapter.TABLE_GROUP, DBAdapter.G_NAME, "Juniors");
		insert(data, DBAdapter.TABLE_EVENT, DBAdapter.EV_TITLE, "Cup final", DBAdapter.EV_DATE, "2026-12-15",
				DBAdapter.EV_DESC, "Bring boots", DBAdapter.EV_GROUP, "1");
		insert(data, DBAdapter.TABLE_MEMBER, DBAdapter.NAME, "Ann", DBAdapter.FACEBOOK_ID, "fb-Ann");
		insert(data, DBAdapter.TABLE_MEMBER, DBAdapter.NAME, "Bob");
		insert(data, DBAdapter.TABLE_MEMBER_EVENT, DBAdapter.EVENT_ID, "1", DBAdapter.M_ID, "1");
		insert(data, DBAdapter.TABLE_MEMBER_EVENT, DBAdapter.EVENT_ID, "1", DBAdapter.M_ID, "2");
		insert(data, DBAdapter.TABLE_EVENT_IMAGES, DBAdapter.EI_EVENT_ID, "1", DBAdapter.EI_PATH, "/sdcard/a.jpg");
		insert(data, DBAdapter.TABLE_EVENT_IMAGES, DBAdapter.EI_EVENT_ID, "1", DBAdapter.EI_PATH, "/sdcard/b.jpg");
		db.close();
		graph = new File(activity.getCacheDir(), "graph.json");
		Files.write(graph.toPath(), ("{\"places\": [{\"id\": \"place-1\", \"name\": \"Central Park\"},"
				+ " {\"id\": \"place-2\", \"name\": \"Town Hall\"}]}").getBytes());
		// A system property is visible to the whole process, so it is cleared after every test to
		// keep later tests from seeing this file.
		System.setProperty("facebook.graph", graph.getAbsolutePath());
	}

	@After
	public void noGraph() {
		System.clearProperty("facebook.graph");
	}

	private static void insert(SQLiteDatabase data, String table, String... columnsAndValues) {
		ContentValues values = new ContentValues();
		// Arguments alternate column and value, so their count must be even.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		data.insert(table, null, values);
	}

	private String query(String sql) {
		DBAdapter db = new DBAdapter(activity);
		Cursor c = db.getReadableDatabase().rawQuery(sql, null);
		// Only the first column of the first row is read; a query with no row gives null.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	/** Opens the share screen through the plugin, as the page does. */
	private ShareActivity share() {
		// shareEvent answers nothing right away; the started Intent is then used to build the
		// screen, so the screen sees the same extras the command put on it.
		assertEquals("", exec("FacebookContactView", "shareEvent", "[1]"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
		// Idling the main looper runs work posted to it before the test looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static ListView findPlace(ShareActivity screen, String text) {
		((EditText) screen.findViewById(R.id.place_name)).setText(text);
		screen.findViewById(R.id.pickPlaceButton).performClick();
		// The search callback saves a place and rebuilds the list once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		ListView places = (ListView) screen.findViewById(R.id.sharePlaceListView);
		// the list lays out the rows of its new adapter
		places.measure(0, 0);
		places.layout(0, 0, 480, 800);
		return places;
	}

	@Test
	public void openContactAnswersTheImportedMemberId() {
		assertEquals("", exec("FacebookContactView", "openContact", "[0]"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FriendPickerSampleActivity.class.getName(), started.getComponent().getClassName());
		// The argument 0 arrives as the memberID extra; the result's memberID, 5 here, must come
		// back in the answer as the id.
		assertEquals(0, started.getIntExtra("memberID", -1));
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("memberID", 5));
		assertTrue(answers().contains(" S01 FacebookContactView1 {\"id\":5}"));
	}

	@Test
	public void shareEventPostsTextPlaceTagsAndImages() throws Exception {
		ShareActivity screen = share();
		assertEquals("Cup final", ((TextView) screen.findViewById(R.id.eventTitle)).getText().toString());
		// The description joins the event's two lines and the group name with newlines, in the
		// order ShareActivity builds it.
		assertEquals("2026-12-15\nBring boots\nJuniors", ((TextView) screen.findViewById(R.id.eventDesc)).getText().toString());
		ListView places = findPlace(screen, "town");
		// ShareActivity saves only the first place a search returns, so the list holds one row.
		assertEquals(1, places.getCount());
		TextView place = (TextView) places.getChildAt(0).findViewById(R.id.placeName);
		assertEquals("Town Hall", place.getText().toString());
		place.performClick();
		// The next clicks choose the option that sends text and images, tick member tagging and
		// post; tagging works only because a place was chosen above.
		screen.findViewById(R.id.postEventWithImages).performClick();
		screen.findViewById(R.id.postFriends).performClick();
		screen.findViewById(R.id.postStatusUpdateButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject post = new JSONObject(new String(Files.readAllBytes(graph.toPath()))).getJSONArray("posts").getJSONObject(0);
		assertEquals("Cup final\n2026-12-15\nBring boots\nJuniors", post.getString("message"));
		assertEquals("place-2", post.getString("place"));
		// Only the member with a Facebook id is tagged; the event's other member is left out.
		assertEquals(new JSONArray("[\"fb-Ann\"]").toString(), post.getJSONArray("tags").toString());
		assertEquals(new JSONArray("[\"/sdcard/a.jpg\", \"/sdcard/b.jpg\"]").toString(), post.getJSONArray("photos").toString());
		// The post id written to the file must also be stored on the event row, which only the
		// success path of postEvent does.
		assertEquals(post.getString("id"), query("SELECT facebookID FROM events WHERE id = 1"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void closedShareDataIsNotOpen() {
		FacebookShareDataSource data = new FacebookShareDataSource(activity);
		data.open();
		data.close();
		assertFalse(data.isOpen());
	}

	@Test
	public void removingASavedPlaceDeletesItsRow() {
		ListView places = findPlace(share(), "park");
		// The remove control in the first row must delete the saved place, leaving sharePlaces
		// empty.
		places.getChildAt(0).findViewById(R.id.removePlace).performClick();
		assertEquals("0", query("SELECT count(*) FROM sharePlaces"));
	}

	@Test
	public void taggingWithoutAPlacePublishesNothing() throws Exception {
		ShareActivity screen = share();
		screen.findViewById(R.id.postFriends).performClick();
		screen.findViewById(R.id.postStatusUpdateButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.no_place_selected), ShadowToast.getTextOfLatestToast());
		// No posts key in the file means no request went out, because the place check returns
		// before posting.
		assertFalse(new String(Files.readAllBytes(graph.toPath())).contains("posts"));
		assertFalse(screen.isFinishing());
	}
}
