/*
 * Runs the friend import from start to end. FriendPickerSampleActivity starts PickFriendsActivity,
 * the picked friends come back through GroupmanApplication, and the import button writes them into
 * the member table on a separate thread. A graph file named by the facebook.graph property lists
 * three friends. Each friend has a picture file whose bytes are the friend's name, so a stored
 * picture can be checked by reading it. Tests cover new members, updating one chosen member and
 * refusing two friends for one member.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendPickerTest {

	/**
	 * The runtime application is the app's own class, so the selection the picker stores is the
	 * one the import screen reads.
	 */
	private final GroupmanApplication app = (GroupmanApplication) RuntimeEnvironment.getApplication();
	private FriendPickerSampleActivity screen;

	/** The signed-in user's friends, each with a picture file. */
	@Before
	public void writeGraph() throws Exception {
		JSONArray friends = new JSONArray();
		for (String name : new String[] { "Ann", "Bob", "Cid" }) {
			File picture = new File(app.getCacheDir(), name + ".jpg");
			Files.write(picture.toPath(), name.getBytes());
			friends.put(new JSONObject().put("id", "fb-" + name).put("name", name)
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", picture.toURI().toString()))));
		}
		File graph = new File(app.getCacheDir(), "graph.json");
		Files.write(graph.toPath(), new JSONObject().put("friends", friends).toString().getBytes());
		System.setProperty("facebook.graph", graph.getAbsolutePath());
	}

	@After
	public void noGraph() {
		System.clearProperty("facebook.graph");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the import screen as FacebookContactView does, signs in and picks the given friends. */
	private void pick(Integer memberID, int... friends) {
		Intent intent = new Intent(app, FriendPickerSampleActivity.class);
		// With null the extra is left out entirely, to cover a caller that gives no member id.
		if (memberID != null) {
			intent.putExtra("memberID", memberID);
		}
		screen = Robolectric.buildActivity(FriendPickerSampleActivity.class, intent).setup().get();
		idle();
		screen.findViewById(R.id.pickFriendsButton).performClick();
		Intent pickIntent = shadowOf(screen).getNextStartedActivity();
		PickFriendsActivity picker = Robolectric.buildActivity(PickFriendsActivity.class, pickIntent).setup().get();
		idle();
		ListView list = (ListView) picker.findViewById(R.id.friend_picker_fragment);
		// Three rows show the friends callback has filled the list before anything is ticked.
		assertEquals(3, list.getCount());
		for (int friend : friends) {
			list.setItemChecked(friend, true);
		}
		picker.findViewById(R.id.com_facebook_picker_done_button).performClick();
		// The picker's result code is handed to the import screen by hand with no data Intent,
		// because the selection travels through the application instead.
		shadowOf(screen).receiveResult(pickIntent, shadowOf(picker).getResultCode(), null);
		idle();
	}

	/** Waits for the import thread to finish the screen. */
	private void importAndWait() throws InterruptedException {
		// The wait is at most 100 rounds of 50 ms, about five seconds, before the assertion fails;
		// each round idles the looper so posted work can run.
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(screen.isFinishing());
	}

	private List<String> members() {
		DBAdapter db = new DBAdapter(app);
		Cursor c = db.getReadableDatabase().query(DBAdapter.TABLE_MEMBER, new String[] { DBAdapter.ID,
				DBAdapter.NAME, DBAdapter.FACEBOOK_ID, DBAdapter.PICTURE }, null, null, null, null, DBAdapter.ID);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// Each row becomes id, name, Facebook id and picture path separated by spaces; a
			// missing value prints as null.
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
		}
		c.close();
		db.close();
		return rows;
	}

	private static long addMember(String name, String picture) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		ContentValues values = new ContentValues();
		values.put(DBAdapter.NAME, name);
		values.put(DBAdapter.PICTURE, picture);
		long id = db.getWritableDatabase().insert(DBAdapter.TABLE_MEMBER, null, values);
		db.close();
		return id;
	}

	@Test
	public void pickedFriendsBecomeNewMembers() throws Exception {
		// Member id 0 with friends 0 and 2 picks the first and third friends; both are shown, the
		// third at position 1.
		pick(0, 0, 2);
		ListView shown = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(2, shown.getCount());
		assertEquals("Cid", ((TextView) shown.getAdapter().getView(1, null, shown).findViewById(R.id.text)).getText());

		screen.findViewById(R.id.importFriendsButton).performClick();
		importAndWait();
		List<String> rows = members();
		assertEquals(2, rows.size());
		// New members get ids in the order they were picked, and the picture column holds a path
		// to a file with that friend's bytes.
		assertTrue(rows.get(0), rows.get(0).startsWith("1 Ann fb-Ann "));
		assertTrue(rows.get(1), rows.get(1).startsWith("2 Cid fb-Cid "));
		File picture = new File(rows.get(1).split(" ")[3]);
		assertEquals("Cid", new String(Files.readAllBytes(picture.toPath())));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result's memberID is 2, the id of the second new member.
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("memberID", -1));
	}

	@Test
	public void withoutAMemberIdTheFriendBecomesANewMember() throws Exception {
		pick(null, 0);
		screen.findViewById(R.id.importFriendsButton).performClick();
		importAndWait();
		assertTrue(members().get(0).startsWith("1 Ann fb-Ann "));
	}

	@Test
	public void oneFriendUpdatesTheChosenMember() throws Exception {
		File oldPicture = new File(app.getCacheDir(), "old.jpg");
		Files.write(oldPicture.toPath(), new byte[] { 1 });
		long id = addMember("Old", oldPicture.getAbsolutePath());
		// Picking a single friend for an existing member's id makes the import ask which fields to
		// take over.
		pick((int) id, 1);
		screen.findViewById(R.id.importFriendsButton).performClick();
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Ticking name and picture in the popup and confirming replaces both, and the old picture
		// file must be deleted.
		popup.findViewById(R.id.name).performClick();
		popup.findViewById(R.id.picture).performClick();
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		importAndWait();

		String[] row = members().get(0).split(" ");
		assertEquals("Bob", row[1]);
		assertEquals("fb-Bob", row[2]);
		assertEquals("Bob", new String(Files.readAllBytes(new File(row[3]).toPath())));
		assertFalse(oldPicture.exists());
	}

	@Test
	public void twoFriendsForOneMemberIsRefused() throws Exception {
		long id = addMember("Old", null);
		pick((int) id, 0, 1);
		screen.findViewById(R.id.importFriendsButton).performClick();
		// Two friends for one existing member stop at the error dialog before anything is written.
		assertEquals(app.getString(R.string.fb_one_member_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The member row is unchanged: same id and name, with no Facebook id and no picture.
		assertEquals(List.of(id + " Old null null"), members());
	}
}
