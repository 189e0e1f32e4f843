/*
 * Checks the BackupDatabase command through exec. A backup writes the database to GroupManDB.db on
 * external storage, and a restore copies that file back over the live one. Blocked paths or an
 * unknown database name answer an error. Each test counts member rows to see which copy of the
 * database is live.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;

import org.junit.Test;

public class BackupDatabaseTest extends GroupManCase {

	private final File backup = new File(Environment.getExternalStorageDirectory(), "GroupManDB.db");

	private void addMember(String name) {
		DBAdapter db = new DBAdapter(activity);
		ContentValues values = new ContentValues();
		values.put(DBAdapter.NAME, name);
		db.getWritableDatabase().insert(DBAdapter.TABLE_MEMBER, null, values);
		db.close();
	}

	private int members() {
		DBAdapter db = new DBAdapter(activity);
		Cursor c = db.getReadableDatabase().query(DBAdapter.TABLE_MEMBER, null, null, null, null, null, null);
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	@Test
	public void backupThenRestoreBringsTheSavedRowsBack() {
		addMember("Ann");
		String answer = exec("BackupDatabase", "backup", "[\"GroupManDB\"]");
		// The answer must contain the full backup path right after the db_backup text, so changing
		// either one breaks this check.
		assertTrue(answer, answer.contains(" s" + activity.getString(R.string.db_backup) + backup.getAbsolutePath()));
		assertTrue(backup.length() > 0);

		addMember("Bob");
		assertEquals(2, members());
		File dbFile = activity.getDatabasePath("GroupManDB.db");
		answer = exec("BackupDatabase", "restore", "[\"GroupManDB\"]");
		assertTrue(answer, answer.contains(" s" + activity.getString(R.string.db_restore) + dbFile.getAbsolutePath()));
		// One row again, not two, shows that the restore replaced the live file with the copy
		// taken before the second insert.
		assertEquals(1, members());
	}

	@Test
	public void restoreWithoutBackupSaysSo() {
		addMember("Ann");
		String answer = exec("BackupDatabase", "restore", "[\"GroupManDB\"]");
		assertTrue(answer, answer.contains(" sNo DB file found in - " + backup.getAbsolutePath()));
		// A restore with nothing to restore leaves the live database as it was.
		assertEquals(1, members());
	}

	@Test
	public void failedBackupOrRestoreAnswersAnError() {
		addMember("Ann");
		exec("BackupDatabase", "backup", "[\"GroupManDB\"]");
		//no such database to back up
		String answer = exec("BackupDatabase", "backup", "[\"OtherDB\"]");
		assertTrue(answer, answer.contains(" F09 BackupDatabase1 "));
		//a folder in the backup's place fails both copies
		backup.delete();
		// Deleting first lets mkdir succeed even when an earlier step left a backup file in that
		// place.
		backup.mkdir();
		answer = exec("BackupDatabase", "backup", "[\"GroupManDB\"]");
		assertTrue(answer, answer.contains(" F09 BackupDatabase1 "));
		answer = exec("BackupDatabase", "restore", "[\"GroupManDB\"]");
		assertTrue(answer, answer.contains(" F09 BackupDatabase1 "));
		assertEquals(1, members());
	}

	@Test
	public void nameWithPathIsRefused() {
		addMember("Ann");
		exec("BackupDatabase", "backup", "[\"../GroupManDB\"]");
		// A name with a path segment must write nothing: neither the escaped target beside
		// external storage nor the normal backup file may exist.
		assertFalse(new File(Environment.getExternalStorageDirectory().getParentFile(), "GroupManDB.db").exists());
		assertFalse(backup.exists());
	}
}
