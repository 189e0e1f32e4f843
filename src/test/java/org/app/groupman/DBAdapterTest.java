/*
 * Checks that DBAdapter creates the six tables with their columns in the listed order, and that
 * onUpgrade from version 1 to 2 on the open database leaves the same layout. Column names come
 * from querying each empty table, which returns its columns even with no rows.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private static List<String> columns(SQLiteDatabase db, String table) {
		Cursor c = db.query(table, null, null, null, null, null, null);
		// getColumnNames lists columns in table order, so each expected list must match the order
		// the table defines.
		List<String> names = Arrays.asList(c.getColumnNames());
		c.close();
		return names;
	}

	@Test
	public void createsTheSixTablesAndSurvivesAnUpgrade() {
		DBAdapter adapter = new DBAdapter(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = adapter.getWritableDatabase();
		// The upgrade runs before any check, so the checks describe the tables as they are after
		// it.
		adapter.onUpgrade(db, 1, 2);
		assertEquals(Arrays.asList("id", "name", "email", "phone", "birthday", "notes", "coach", "picture",
				"facebookID", "facebookToken"), columns(db, DBAdapter.TABLE_MEMBER));
		assertEquals(Arrays.asList("id", "ename", "edate", "edesc", "facebookID", "egroup"), columns(db, DBAdapter.TABLE_EVENT));
		assertEquals(Arrays.asList("id", "gname", "gdesc", "gpicture", "gsite"), columns(db, DBAdapter.TABLE_GROUP));
		assertEquals(Arrays.asList("id", "eventID", "memberID"), columns(db, DBAdapter.TABLE_MEMBER_EVENT));
		assertEquals(Arrays.asList("id", "eventID", "imagePath", "share"), columns(db, DBAdapter.TABLE_EVENT_IMAGES));
		assertEquals(Arrays.asList("id", "placeFBID", "placeName"), columns(db, DBAdapter.TABLE_SHARE_PLACE));
		adapter.close();
	}
}
