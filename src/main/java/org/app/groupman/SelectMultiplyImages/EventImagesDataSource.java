/*
 * Records image file paths against event ids in DBAdapter's event images table. Call open() before
 * addImage() and close() afterwards. isOpen() tells callers whether a writable database is
 * currently held.
 */
package org.app.groupman.SelectMultiplyImages;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.app.groupman.DBAdapter;

public class EventImagesDataSource {


	  // Database fields
	  private SQLiteDatabase database;
	  private DBAdapter dbHelper;

	  /*** Constructor
	 * @param context
	 */
	  public EventImagesDataSource(Context context) {
		    dbHelper = new DBAdapter(context);
		  }

		  
		/**
		 * Must run before addImage(), because database stays null until this assigns it.
		 */
		public void open() throws SQLException {
			    database = dbHelper.getWritableDatabase();
			  }

		  public Boolean isOpen (){
			  return database != null && database.isOpen();
		  }
		  
		  /**
		   * Closes the helper but keeps the database reference, so isOpen() then relies on
		   * database.isOpen() rather than on a null check.
		   */
		  public void close() {
			    dbHelper.close();
			  }

		  /**
		   * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The
		   * event id is stored as the string it was given.
		   */
		  public Long addImage (String path, String eventID){
		  
			    ContentValues values = new ContentValues();
			    values.put(DBAdapter.EI_EVENT_ID, eventID);
			    values.put(DBAdapter.EI_PATH, path);
			    
			    long id = database.insert(DBAdapter.TABLE_EVENT_IMAGES, null, values);
				Log.d("Add image for event", "Event id-"+eventID+" Image path-"+path);

			    return id;

			  
		  }
}
