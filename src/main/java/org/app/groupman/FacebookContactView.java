/*
 * A Cordova plugin that lets the web layer start FriendPickerSampleActivity for a member id or
 * ShareActivity for an event id. execute stores the caller's callback and starts the activity
 * through cordova.startActivityForResult, so the result is routed back to this plugin, and then
 * answers at once without a result. onActivityResult completes that same callback later, but only
 * for a contact pick that ended with RESULT_OK, sending the member id as {"id": ...}.
 */
package org.app.groupman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookContactView extends CordovaPlugin{

	    /**
	     * Only the latest execute call's callback is kept; a second call made before a result
	     * arrives replaces the first.
	     */
	    private CallbackContext callbackContext;
	    /**
	     * Request codes that tell onActivityResult which started activity has finished.
	     */
	    private static final int PICK_CONTACT = 1;
	    private static final int SHARE_EVENT = 2;


	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
	    this.callbackContext = callbackContext;


		// Verifies the proper action was called
		if (action.equals("openContact")) {
	        Log.d("Facebook plugin", "import contact for member id -"+args.getInt(0));
			startContactActivity(args.getInt(0));

	        // NO_RESULT with keepCallback leaves the JavaScript callback open, so the later
	        // success call in onActivityResult can still reach it.
	        PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
		    r.setKeepCallback(true);
		    callbackContext.sendPluginResult(r);  

		    return true;
		} else if (action.equals("shareEvent")) {
	        Log.d("Facebook plugin", "share event id-"+args.getInt(0));
	        startShareActivity(args.getString(0));

	        PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
		    r.setKeepCallback(true);
		    callbackContext.sendPluginResult(r);  
		    return true;
		}
		// Cordova treats a false return as an unknown action.
		return false;
	}

		public void startContactActivity(Integer m_id) {
		    // The intent is built with the application context, and cordova starts it on behalf of
		    // this plugin.
		    final Context context = cordova.getActivity().getApplicationContext();
		    Intent intent = new Intent(context, FriendPickerSampleActivity.class);
		    intent.putExtra("memberID", m_id);
		    cordova.startActivityForResult(this, intent, PICK_CONTACT);
		}

		public void startShareActivity(String e_id) {
		    Log.d("Facebook plugin", "start share activity for event-"+e_id);
		    final Context context = cordova.getActivity().getApplicationContext();
		    Intent intent = new Intent(context, ShareActivity.class);
		    intent.putExtra("eventID", e_id);
		    cordova.startActivityForResult(this, intent, SHARE_EVENT);
		}

	     @Override
	     public void onActivityResult(int reqCode, int resultCode, Intent data) {

			Log.d("ContactView Plugin", "On Activity result");
	        switch (reqCode) {
	            case (PICK_CONTACT):
	                // A cancelled pick sends nothing, so the kept callback stays pending.
	                if (resultCode == Activity.RESULT_OK) {
	                	JSONObject contactObj = new JSONObject();
	                	try {
		                	// memberID is read from the intent that the picker activity returns.
		                	int id = data.getExtras().getInt("memberID");
							contactObj.put("id", id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                	this.callbackContext.success(contactObj);
	                }
	                break;
	        }
	     }
}
