/*
 * Cordova plugin that turns an integer code sent from JavaScript into a localized string resource
 * and shows it as a long toast. The action name is ignored and only the first argument is read.
 * Codes 1 to 20 each pick one string; any other code still produces a toast, with empty text.
 */
package org.app.groupman.NotificationAlert3;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.app.groupman.R;
import org.json.JSONArray;
import org.json.JSONException;

public class NotificationAlert extends CordovaPlugin {

	Intent intent = null;


	/**
	 * Shows a toast with the message matching the code given as first argument.
	 * 
	 * @param action
	 *            The action name (not used).
	 * @param args
	 *            The message code as first element.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return True once the toast was shown, false if the code could not be read.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		
		// Stays false only on the early return below; every path that reaches the toast sets it to
		// true.
		boolean result = false;
		
		int message;
		try{
			message = args.getInt(0);
		}catch (NumberFormatException err){
			return result;
		}
		
		// Starts empty, so a code with no matching case (for example 0, 21 or a negative number)
		// falls through the switch and shows an empty toast while still returning true.
		CharSequence messageTxt = "";
		// Strings are read through the hosting activity's resources, so the text follows the app's
		// current locale configuration.
		Resources res = cordova.getActivity().getResources();
		
		//get the corresponding message from string.xml
		switch(message){
			case 1:
			{
				//member updated
				messageTxt =res.getString(R.string.memberUpdated);
				break;
			}
			case 2:
			{
				//member created
				messageTxt =res.getString(R.string.memberCreated);			
				break;
			}
			case 3:
			{
				//member deleted
				messageTxt =res.getString(R.string.memberDeleted);
				break;
			}	
			case 4:
			{
				//group created
				messageTxt =res.getString(R.string.groupCreated);
				break;
			}
			case 5:
			{
				//group updated
				messageTxt =res.getString(R.string.groupUpdated);
				break;
			}
			case 6:
			{
				//event created
				messageTxt =res.getString(R.string.eventCreated);
				break;
			}	
			case 7:
			{
				//event updated
				messageTxt =res.getString(R.string.eventUpdated);
				break;
			}
			// Codes 8 to 10 return default names rather than status messages, but they are shown
			// as a toast the same way.
			case 8:
			{
				//default member name
				messageTxt =res.getString(R.string.def_memberName);
				break;
			}
			case 9:
			{
				//default group name
				messageTxt =res.getString(R.string.def_groupTitle);
				break;
			}	
			case 10:
			{
				//default event name
				messageTxt =res.getString(R.string.def_eventTitle);
				break;
			}
			case 11:
			{
				//save event first
				messageTxt =res.getString(R.string.saveEventFirst);
				break;
			}
			case 12:
			{
				//save group first
				messageTxt =res.getString(R.string.saveGroupFirst);
				break;
			}
			case 13:
			{
				//event deleted
				messageTxt =res.getString(R.string.eventDeleted);
				break;
			}
			case 14:
			{
				//group deleted
				messageTxt =res.getString(R.string.groupDeleted);
				break;
			}
			case 15:
			{
				//member added
				messageTxt =res.getString(R.string.memberAdded);
				break;
			}
			case 16:
			{
				//member removed
				messageTxt =res.getString(R.string.memberRemoved);
				break;
			}	
			case 17:
			{
				//Image added
				messageTxt =res.getString(R.string.imageAdded);
				break;
			}
			case 18:
			{
				//Image removed
				messageTxt =res.getString(R.string.imageRemoved);
				break;
			}
			case 19:
			{
				//member added to group
				messageTxt =res.getString(R.string.memberAddedGroup);
				break;
			}
			case 20:
			{
				//member removed from group
				messageTxt =res.getString(R.string.memberRemovedGroup);
				break;
			}
		}
		
		// Toast.LENGTH_LONG is used for every code; there is no per-message duration.
		int duration = Toast.LENGTH_LONG;
		
    	// The toast is built on the application context, so it is not tied to the activity
    	// instance that made the call.
    	Toast toast = Toast.makeText(this.cordova.getActivity().getApplicationContext(), messageTxt, duration);
    	toast.show();
    	result = true;
	
		return result;
	}

}
