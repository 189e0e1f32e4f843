/*
 * Cordova plugin that copies an app database file between the app's database directory and the
 * root of external storage. execute() dispatches "backup" or "restore" using the database name
 * from the first argument. It then sends returnPath to success or error according to the boolean
 * the helper returns. Both directions accept only a bare file name and copy the whole file in one
 * FileChannel transfer.
 */
package org.app.groupman.db;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.app.groupman.R;
import org.json.JSONArray;
import org.json.JSONException;

public class BackupDatabase extends CordovaPlugin {

	
	/**
	 * Message shared between execute() and the helpers. It is reset to null on every call, so when
	 * a step fails before setting it, the error callback receives null.
	 */
	String returnPath;
	
	Intent intent = null;


	/**
	 * Executes the request and reports the resulting path to the callback.
	 * 
	 * @param action
	 *            The action to execute. will be 'backup' or 'restore'
	 * @param args
	 *            example:<br/>
	 *            ["backup|restore",
	 *            db.name]<br/>
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return True if the backup or restore succeeded, false otherwise.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// An action other than "backup" or "restore" leaves this false, so the callback gets an
		// error with a null message.
		Boolean result = false;
		String dbname ="";
		returnPath = null;
		try {
			dbname = args.getString(0);
			if (action.equals("backup")) {
				result = backup (dbname);
			}
			else if (action.equals("restore")) {
				result = restore (dbname);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			callbackContext.success(returnPath);
		} else {
			callbackContext.error(returnPath);
		}
		return result;	
	}
	
	private boolean backup (String name) {
    	boolean success = false;
	    // The name plus ".db" must be a single path segment. "main" passes, but "../main" fails,
	    // because its last segment "main.db" differs from "../main.db".
	    if (!isFileName(name+".db")) {
	    	return success;
	    }
	    try {
	        File dbFile = cordova.getActivity().getApplicationContext().getDatabasePath(name+".db");         
	        System.out.println("Backup started - "+dbFile.getAbsolutePath());
	        File exportDir = Environment.getExternalStorageDirectory();
	        // An unwritable external storage root returns false with no message set.
	        if (!exportDir.canWrite()) {	        	
	        	success = false;
	        }
	        else {
	        	String backupDBPath = name+".db";
	            File file = new File(exportDir, backupDBPath);      
	             
	            // If the database file has not been created yet, nothing is copied and success
	            // stays false with a null message.
	            if (dbFile.exists()) {             
	                try (FileChannel src = new FileInputStream(dbFile).getChannel();
	                		FileChannel dst = new FileOutputStream(file).getChannel()) {
	                	dst.transferFrom(src, 0, src.size());
	                }
	        	    // The message is the db_backup string followed directly by the backup file's
	        	    // absolute path.
	        	    returnPath= cordova.getActivity().getResources().getString(R.string.db_backup)+file.getAbsolutePath();
	        	    success = true;
	            }  
	            
	        }            
	    } catch (Exception e) {            
	    	e.printStackTrace();
	    }
	    
	    return (success);
	}
	
	private boolean restore (String name) {
    	boolean success = false;
	    if (!isFileName(name+".db")) {
	    	return success;
	    }
	    try {
	        File exportDir = Environment.getExternalStorageDirectory();
	        File file = new File(exportDir, name+".db");
	        File dbFile = cordova.getActivity().getApplicationContext().getDatabasePath(name+".db"); 	        
	        System.out.println("Restore - "+file.getAbsolutePath());
	 	        
	        // canWrite() is false for a file that does not exist, so restore only overwrites a
	        // database that already exists and only from a backup that exists.
	        if (dbFile.canWrite() && file.exists()) {
	        	
	        	  try (FileChannel src = new FileInputStream(file).getChannel();
	          			  FileChannel dst = new FileOutputStream(dbFile).getChannel()) {
	          		  dst.transferFrom(src, 0, src.size());
	          	  }
                returnPath= cordova.getActivity().getResources().getString(R.string.db_restore)+dbFile.getAbsolutePath();
                success = true;

	        }
	        else {
                // This text is also used when the backup exists but the database file is missing
                // or read-only.
                returnPath="No DB file found in - "+file.getAbsolutePath();
	        	success = false;	        	
	        }            
	    } catch (Exception e) {            
	    	e.printStackTrace();
	    }
	    return (success);
	}

	/**
	 * File.getName() returns the last path segment, so equality holds only for a name with no
	 * directory part; null is rejected.
	 */
	private static boolean isFileName(String fileName) {
		return fileName != null && new File(fileName).getName().equals(fileName);
	}

}
