/*
 * Defines the schema of one SQLite file, GroupManDB.db at version 1, with six tables: members,
 * events, groups, an event–member link table, event images and saved share places. The public
 * constants are the table and column names that the data source classes build their queries from,
 * so a change to one changes the SQL on both sides. Each table has an autoincrement integer key,
 * and every other column is TEXT, including the columns that hold ids of other rows.
 */
package org.app.groupman;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter extends SQLiteOpenHelper {

	// Table name
	public static final String TABLE_MEMBER = "members";
	public static final String TABLE_EVENT = "events";
	public static final String TABLE_GROUP = "groups";
	public static final String TABLE_MEMBER_EVENT = "events_members";
	public static final String TABLE_EVENT_IMAGES = "eventImages";
	public static final String TABLE_SHARE_PLACE = "sharePlaces";

	// Groups Table Columns names
	public static final String G_ID = "id";
	/**
	 * G_ID, ID, EV_ID, LINK_ID, EI_ID and SHP_ID all hold the same string id, which is why queries
	 * on the events, groups and share place tables can use ID as their key column.
	 */
	public static final String G_NAME = "gname";
	public static final String G_DESC = "gdesc";
	public static final String G_PICTURE = "gpicture";
	public static final String G_SITE = "gsite";
	
	// Members Table Columns names
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String EMAIL = "email";
	public static final String PHONE = "phone";
	public static final String BD = "birthday";
	public static final String NOTES = "notes";
	public static final String COACH = "coach";
	public static final String PICTURE = "picture";
	/**
	 * Holds the same column name as EV_FACEBOOK; on members, addClient writes the Facebook ID
	 * here.
	 */
	public static final String FACEBOOK_ID = "facebookID";
	public static final String FACEBOOK_TOKEN = "facebookToken";
	
	// Events Table Columns names
	public static final String EV_ID = "id";
	public static final String EV_TITLE = "ename";
	public static final String EV_DATE = "edate";
	public static final String EV_DESC = "edesc";
	public static final String EV_FACEBOOK = "facebookID";
	public static final String EV_GROUP = "egroup";
	
	// Events-Members Table Columns names
	public static final String LINK_ID = "id";
	/**
	 * Event and member ids are kept here as TEXT, and the data sources bind them as strings when
	 * they search this table.
	 */
	public static final String EVENT_ID = "eventID";
	public static final String M_ID = "memberID";
	
	// EventImages Table Columns names
	public static final String EI_ID = "id";
	public static final String EI_EVENT_ID = "eventID";
	public static final String EI_PATH = "imagePath";
	public static final String EI_SHARE = "share";
	
	// Share_Place Table Columns names
	public static final String SHP_ID = "id";
	public static final String SHP_FBID = "placeFBID";
	public static final String SHP_NAME = "placeName";
	
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "GroupManDB.db";

	
	/**
	 * The file is opened lazily: SQLiteOpenHelper creates or opens it on the first
	 * getWritableDatabase call, runs onCreate for a new file, and runs onUpgrade when the stored
	 * version is below DATABASE_VERSION.
	 */
	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets onUpgrade rerun this on a file that holds the tables
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEMBER + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NAME + " TEXT, " + EMAIL + " TEXT, " + PHONE + " TEXT, " + BD + " TEXT, " + NOTES + " TEXT, "
				+ COACH + " TEXT, " + PICTURE + " TEXT, " + FACEBOOK_ID + " TEXT, " + FACEBOOK_TOKEN + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EVENT + " (" + EV_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ EV_TITLE + " TEXT, " + EV_DATE + " TEXT, " + EV_DESC + " TEXT, " + EV_FACEBOOK + " TEXT, " + EV_GROUP + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUP + " (" + G_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ G_NAME + " TEXT, " + G_DESC + " TEXT, " + G_PICTURE + " TEXT, " + G_SITE + " TEXT)");
		// One row links one event to one member, so an event with three members has three rows
		// with the same eventID.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEMBER_EVENT + " (" + LINK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ EVENT_ID + " TEXT, " + M_ID + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EVENT_IMAGES + " (" + EI_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ EI_EVENT_ID + " TEXT, " + EI_PATH + " TEXT, " + EI_SHARE + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHARE_PLACE + " (" + SHP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ SHP_FBID + " TEXT, " + SHP_NAME + " TEXT)");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Because only onCreate runs, an upgrade adds any missing tables but leaves existing
		 // tables with the columns they already had; nothing is dropped, and oldVersion and
		 // newVersion are not read.
		 onCreate(db);
	}
	
	
}
