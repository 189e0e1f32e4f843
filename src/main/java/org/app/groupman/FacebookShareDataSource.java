package org.app.groupman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FacebookShareDataSource {
	  private SQLiteDatabase database;
	  private DBAdapter dbHelper;
	  /**
	   * The getters read these arrays by position. In allEvents, 4 is facebookID. In
	   * allEventImages, 3 is imagePath. In allEventMembers, 2 is memberID. In allMembers, 8 is
	   * facebookID. In allSharePlaces, 0 is id, 1 is placeFBID and 2 is placeName.
	   */
	  private String[] allEvents = { DBAdapter.ID, DBAdapter.EV_TITLE, DBAdapter.EV_DATE, 
			  DBAdapter.EV_DESC, DBAdapter.EV_FACEBOOK, DBAdapter.EV_GROUP};
	  private String[] allEventImages = { DBAdapter.EI_ID, DBAdapter.EI_SHARE, 
			  DBAdapter.EI_EVENT_ID, DBAdapter.EI_PATH};
	  private String[] allEventMembers = { DBAdapter.LINK_ID, DBAdapter.EVENT_ID, 
			  DBAdapter.M_ID};
	  private String[] allMembers = { DBAdapter.ID, DBAdapter.NAME, DBAdapter.PHONE,
			  DBAdapter.EMAIL, DBAdapter.BD, DBAdapter.NOTES, DBAdapter.COACH,
			  DBAdapter.PICTURE, DBAdapter.FACEBOOK_ID, DBAdapter.FACEBOOK_TOKEN};
	  private String[] allGroups = { DBAdapter.G_ID, DBAdapter.G_NAME, DBAdapter.G_DESC, 
			  DBAdapter.G_PICTURE, DBAdapter.G_SITE};
	  private String[] allSharePlaces = { DBAdapter.SHP_ID, DBAdapter.SHP_FBID,
			  DBAdapter.SHP_NAME};
	  
	  public FacebookShareDataSource(Context context) {
		    dbHelper = new DBAdapter(context);
	  }
	  
	  public void open() throws SQLException {
		    database = dbHelper.getWritableDatabase();
	  }

	  public Boolean isOpen(){				
		    return database != null && database.isOpen();
	  }		  
	  
	  public void close() {
		    dbHelper.close();
	  }	  
	  
	  //update facebook ID for shared event
	  public void updateEventFacebookID(String eventId, String facebookId) {
		  ContentValues values = new ContentValues();
		  values.put(DBAdapter.EV_FACEBOOK, facebookId);
		  // If no event has this id, nothing changes and no error is raised.
		  database.update(DBAdapter.TABLE_EVENT,values, DBAdapter.ID + " = ?", new String[]{ String.valueOf(eventId) });
		  Log.e("Log", "Update event id - "+eventId+"with facebookID-"+facebookId);
	  }
	  
	  //get event details from DB 
	  public ArrayList<String> getEvent(String id){
		  ArrayList<String> event = new ArrayList<String>();
		  
		  // Returns the six columns in allEvents order. The event must exist, because the first
		  // row is read without a check.
		  Cursor cursor = database.query(
		            DBAdapter.TABLE_EVENT,
		            allEvents,
		            DBAdapter.ID + " = ?", 
		            new String[]{ String.valueOf(id) }, null, null, null);
		  
		  cursor.moveToFirst();
		  
		  event.add(cursor.getString(0));
		  event.add(cursor.getString(1));
		  event.add(cursor.getString(2));
		  event.add(cursor.getString(3));
		  event.add(cursor.getString(4));
		  event.add(cursor.getString(5));

		  cursor.close();
		  return event;
	  }
	  
	  //get group details if needed
	  public ArrayList<String> getGroup(String id){
		  ArrayList<String> group = new ArrayList<String>();
		  		  
		  Cursor cursor = database.query(
		            DBAdapter.TABLE_GROUP,
		            allGroups,
		            DBAdapter.ID + " = ?", 
		            new String[]{ String.valueOf(id) }, null, null, null);		  
		  
		  cursor.moveToFirst();
		  
		  // An unknown group id gives an empty list instead of five values.
		  if (cursor != null && cursor.getCount() > 0){
			  Log.e("Log", "we are here");
			  group.add(cursor.getString(0));
			  group.add(cursor.getString(1));
			  group.add(cursor.getString(2));
			  group.add(cursor.getString(3));
			  group.add(cursor.getString(4));
		  }
		  cursor.close();
		  return group;
	  }
	  
	  //return image paths of the event
	  public ArrayList<String> getEventImages(String id){
		  ArrayList<String> images = new ArrayList<String>();

		  Cursor cursor = database.query(
				  DBAdapter.TABLE_EVENT_IMAGES,
				  allEventImages,
				  DBAdapter.EI_EVENT_ID + " = ?", 
				  new String[]{ String.valueOf(id) }, null, null, null);

		  // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		  // skipped and an empty list is returned.
		  cursor.moveToFirst();

		  while(!cursor.isAfterLast()){
			  // the event images
			  images.add(cursor.getString(3));
			  cursor.moveToNext();
		  }
		  // make sure to close the cursor
		  cursor.close();
		  return images;
		  
	  }
	  
	  //return facebook tokens of the event members
	  public ArrayList<String> getEventMembers(String id){
		  ArrayList<String> members = new ArrayList<String>();
		  
		  Cursor cursor = database.query(
		            DBAdapter.TABLE_MEMBER_EVENT,
		            allEventMembers,
		            DBAdapter.EVENT_ID + " = ?", 
		            new String[]{ String.valueOf(id) }, null, null, null);
		  cursor.moveToFirst();
		  
		  while(!cursor.isAfterLast()){
		    // the member event link
			  String member_id = cursor.getString(2);
			  
			  // This runs one member query per link row, and the member row must exist. Index 8 is
			  // the facebookID column, which addClient fills with the Facebook ID. Members
			  // without it are left out.
			  Cursor member = database.query(
			            DBAdapter.TABLE_MEMBER,
			            allMembers,
			            DBAdapter.ID + " = ?", 
			            new String[]{ String.valueOf(member_id) }, null, null, null);
			  member.moveToFirst();

			  String facebookID = member.getString(8);

			  if(facebookID != null){
				  members.add(facebookID);
			  }
			  member.close();
			  cursor.moveToNext();
		  }
		  // make sure to close the cursor
		  cursor.close();
		  return members;
	  }

	  //add new place to save list of places to share
	  public long addSharePlace(String fbID, String name) {

		  long returnID = 0;
		  // Places are keyed by placeFBID. A place already stored is not inserted again and gives
		  // 0, and a failed insert gives -1.
		  if(!checkSharePlace(fbID)){
			  ContentValues values = new ContentValues();
			  values.put(DBAdapter.SHP_FBID, fbID);
			  values.put(DBAdapter.SHP_NAME, name);

			  returnID = database.insert(DBAdapter.TABLE_SHARE_PLACE, null, values);
			  Log.e("Log", "New share place saved. id: - "+returnID);
		  }
		  return returnID;
	  }
	  
	  //get all places
	  public List<SharePlaceListElement> getSharePlaces(){
		
			List<SharePlaceListElement> places = new ArrayList<SharePlaceListElement>();

			Cursor cursor = database.query(
					DBAdapter.TABLE_SHARE_PLACE,
					allSharePlaces,
					null, 
					null, null, null, null);

			cursor.moveToFirst();

			while(!cursor.isAfterLast()){
			// the share place
				SharePlaceListElement el = new SharePlaceListElement(
						cursor.getString(0),
						cursor.getString(2));
			
				places.add(el);
				cursor.moveToNext();
			}
		  // make sure to close the cursor
			cursor.close();
			return places;

	  }
	  
	  //get FB ID for selected place
	  public String getSharePlaceID(String id){
		  // Takes the local row id and returns the stored Facebook place ID. The row must exist.
		  Cursor cursor = database.query(
				  DBAdapter.TABLE_SHARE_PLACE,
				  allSharePlaces,
				  DBAdapter.ID + " = ?", 
				  new String[]{ String.valueOf(id) }, null, null, null);

		  cursor.moveToFirst();
		  
		  String FBID = cursor.getString(1);
		  cursor.close();
		  return FBID;
	  }
	  
	  //remove place with selected id
	  public void removeSharePlace(String id){
		  System.out.println("Remove place with FB id: " + id);
		  // id is matched against the local id column, not against placeFBID.
		  database.delete(DBAdapter.TABLE_SHARE_PLACE, DBAdapter.ID+" = ?", new String[]{ String.valueOf(id) });
	  }
	 
	  //check is FB place already in database
	  public Boolean checkSharePlace (String fbID){

		  Cursor cursor = database.query(DBAdapter.TABLE_SHARE_PLACE,
		          allSharePlaces, DBAdapter.SHP_FBID + " = ?", new String[]{ String.valueOf(fbID) }, null, null, null);

		  if(cursor.getCount() > 0){
			  cursor.moveToFirst();

			  Log.e("Log", "Found FB place in DB - "+cursor.getString(2));	

			  cursor.close();
			  return true;
		  }
		  else {
			  cursor.close();
			  return false;
		  }
	  }	  
}
