/*
 * Reads and writes member rows in the shared SQLite database for the Facebook contact import. The
 * constructor only builds the helper; open() must run before any query or write, since the
 * database field stays null until then, and close() shuts the helper's connection. addClient
 * inserts a member or updates one by id, writing only the fields whose flags are set. When a new
 * photo replaces an old one, it uses getPreviousPhoto to find the old image file and delete it.
 * checkFacebookContact and getFacebookID look members up by Facebook ID and by row id.
 */
package org.app.groupman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class FacebookContactDataSource {

	  // Database fields
	  private SQLiteDatabase database;
	  private DBAdapter dbHelper;
	  /**
	   * Getters read this array by position: 0 is id, 7 is picture and 8 is facebookID; phone
	   * comes before email here, unlike the order of the table.
	   */
	  private String[] member = { DBAdapter.ID, DBAdapter.NAME, DBAdapter.PHONE,
			  DBAdapter.EMAIL, DBAdapter.BD, DBAdapter.NOTES, DBAdapter.COACH,
			  DBAdapter.PICTURE, DBAdapter.FACEBOOK_ID, DBAdapter.FACEBOOK_TOKEN};
	  
	  public FacebookContactDataSource(Context context) {
	    dbHelper = new DBAdapter(context);
	  }
	  
	  public void open() throws SQLException {
		    database = dbHelper.getWritableDatabase();
	  }

	  /**
	   * True between open() and close().
	   */
	  public Boolean isOpen(){				
		    return database != null && database.isOpen();
	  }		  
	  
	  public void close() {
		    dbHelper.close();
	  }	  
	  
	  //add new contact to local database or update an existing one
	  public Integer addClient(FacebookUser contact, boolean needID, boolean needName, boolean needPhoto){

		  ContentValues values = new ContentValues();
		  // Stays 0 on the update path, so an update returns 0 and only an insert returns a row
		  // id.
		  long insertId = 0;
		  Integer returnID = 0;
		  
		  // Only flagged fields go into values, so an update leaves the other columns untouched;
		  // for example, needName alone changes just the name column.
		  if(needID){
			  values.put(DBAdapter.FACEBOOK_ID,contact.getFacebookID());
		  }
		  if(needName){
			  values.put(DBAdapter.NAME,contact.getName());
		  }
		  if(needPhoto){
			  values.put(DBAdapter.PICTURE, contact.getImage());
		  }

		  //if new contact add otherwise need to update
		  if (contact.getId().equals("0")){
			  // insert returns the new row id, or -1 if the row could not be written.
			  insertId = database.insert(DBAdapter.TABLE_MEMBER, null, values);
			  Log.e("Log", "New client saved. id: - "+insertId);
		  }
		  else{
			  // Read before the update, because after it the picture column holds the new path.
			  String photo = getPreviousPhoto(contact.getId());
			  int updated = database.update(DBAdapter.TABLE_MEMBER,values, DBAdapter.ID + " = ?", new String[]{ String.valueOf(contact.getId()) });
			  Log.e("Log", "Update member id - "+contact.getId());
			  Log.e("Log", "Updated material count - "+updated);

			  // The old file is removed only when exactly one row changed, a photo was written and
			  // a path had been stored; a member with no previous picture skips this.
			  if(updated==1 && needPhoto && photo != null){
				  Log.e("Log", "Delete previous member picture - "+photo);
				  File imgFile = new File(photo);
				  if(imgFile.exists()){

					  //file exists
			    	  imgFile.delete();
				  }
			  }
		  }
		  try {
			  // For example, an insert id of 42L becomes 42 and -1L becomes -1.
			  returnID = safeLongToInt(insertId);
		  } 
		  catch (NumberFormatException e) {
				returnID = 0;
				return returnID;
		  }	
		  Log.d("ContactView Plugin", "Return back id "+returnID);
		  return returnID;
	  }
	  
	  //check whether another member already has this facebook ID
	  public Boolean checkFacebookContact (String fbID, String memberID){
		  // Only the first matching member is compared below. With fbID "123" stored on member 5,
		  // an opened memberID of "5" gives false and "7" gives true; no match gives false.
		  Cursor cursor = database.query(DBAdapter.TABLE_MEMBER,
          		member, DBAdapter.FACEBOOK_ID + " = ?", new String[]{ String.valueOf(fbID) }, null, null, null);

		  if(cursor.getCount() > 0){
	  
			  cursor.moveToFirst();
			  
			  Log.e("Log", "Found FB contact in DB - "+cursor.getString(8));	
			  Log.e("Log", "Found FB contact ID - "+cursor.getString(0));	
			  Log.e("Log", "Found FB opened ID - "+memberID);	

			  // Compares the stored id, read as text, with the opened member's id string.
			  if(cursor.getString(0).equalsIgnoreCase(memberID)){
				//the same contact as opened
				  cursor.close();
				  return false;
			  }else{
				//found another contact with the same facebook ID
				  cursor.close();
				  return true;
			  }
		  }
  		  else {
  			  cursor.close();
  			  return false;
  		  }
	  }
	  
	  //return facebook id for selected contact id
	  public String getFacebookID(int id){
		  // Returned when the member's facebookID column is null.
		  String returnID = "0";
		  
		  Cursor cursor = database.query(
		            DBAdapter.TABLE_MEMBER,
		            member,
		            DBAdapter.ID + " = "+id, 
		            null, null, null, null);		  
		  
		  // The row for id must exist; on an empty cursor moveToFirst finds nothing and getString
		  // throws.
		  cursor.moveToFirst();
		  Log.e("Log", "Get facebook id - "+cursor.getString(8));	
		  
		  if(cursor.getString(8) != null){
			  returnID = cursor.getString(8);
		  }
		  cursor.close();
		  return returnID;
	  }
	  
	  //get previous photo path
	  public String getPreviousPhoto(String id){
		  // Stays null when no picture is stored, which makes addClient skip the file delete.
		  String returnID = null;
		  
		  Cursor cursor = database.query(
		            DBAdapter.TABLE_MEMBER,
		            member,
		            DBAdapter.ID + " = ?", 
		            new String[]{ String.valueOf(id) }, null, null, null);		  
		  
		  cursor.moveToFirst();
		  Log.e("Log", "Get photo path - "+cursor.getString(7));	
		  
		  if(cursor.getString(7) != null){
			  returnID = cursor.getString(7);
		  }
		  cursor.close();
		  return returnID;
		  
	  }
	  
	  //safely long convert to integer
	  public static int safeLongToInt(long l) {
        // Example: 2147483648L is above Integer.MAX_VALUE and throws IllegalArgumentException,
        // while -1L passes and becomes -1.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
	  }
	  
}
