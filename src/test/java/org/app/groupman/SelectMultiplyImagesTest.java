/*
 * Tests the SelectMultiplyImages plugin end to end. A fake media store offers three images, and
 * the plugin starts MultiPhotoSelectActivity for event 7. The test ticks grid cells, presses the
 * button and hands the screen's result back to the main activity. It then reads the event-image
 * rows from the app database. Ticking cells 0 and 2 must store the first and third paths and
 * answer success; ticking none must store nothing and answer an error.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.app.groupman.SelectMultiplyImages.MultiPhotoSelectActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SelectMultiplyImagesTest extends GroupManCase {

	/** The device's media store, with three gallery images. */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection, selection and order are ignored. Every query gets the same
			// three rows with only the _data column, /sdcard/DCIM/1.jpg to 3.jpg.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			for (int i = 1; i <= 3; i++) {
				cursor.addRow(new Object[] { "/sdcard/DCIM/" + i + ".jpg" });
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUpMediaStore() {
		// Registered under the authority "media", the one MediaStore's content URIs use, so the
		// screen's image queries reach this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Opens the screen for event 7, checks the given cells, presses the button and answers the page's callback. */
	private String pick(int... cells) {
		// Opening the screen sends nothing back yet, so the first answer must be empty.
		assertEquals("", exec("SelectMultiplyImages", "addImages", "[\"7\"]"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		MultiPhotoSelectActivity screen = Robolectric.buildActivity(MultiPhotoSelectActivity.class, started).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// One child per image row; all three cells are laid out, so cell 0 is the first image and
		// cell 2 the third.
		assertEquals(3, grid.getChildCount());
		for (int cell : cells) {
			grid.getChildAt(cell).findViewById(R.id.checkBox1).performClick();
		}
		screen.findViewById(R.id.button1).performClick();
		ShadowActivity shadow = shadowOf(screen);
		assertTrue(screen.isFinishing());
		// The test passes the result to the main activity by hand, because it drives the second
		// screen itself. Only after this does the plugin's answer reach the queue that answers()
		// reads.
		shadowOf(activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		return answers();
	}

	private List<String> images() {
		// A separate DBAdapter opens the app's database, reads every event-image row and is closed
		// again; row order follows the table's default order.
		DBAdapter db = new DBAdapter(activity);
		Cursor c = db.getReadableDatabase().query(DBAdapter.TABLE_EVENT_IMAGES,
				new String[] { DBAdapter.EI_EVENT_ID, DBAdapter.EI_PATH }, null, null, null, null, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getString(1));
		}
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void checkedImagesAreStoredForTheEvent() {
		String answer = pick(0, 2);
		assertTrue(answer, answer.contains(" S01 SelectMultiplyImages1 "));
		assertEquals(List.of("7 /sdcard/DCIM/1.jpg", "7 /sdcard/DCIM/3.jpg"), images());
	}

	@Test
	public void nothingCheckedStoresNothingAndAnswersAnError() {
		String answer = pick();
		assertTrue(answer, answer.contains(" F09 SelectMultiplyImages1 "));
		assertEquals(List.of(), images());
	}
}
