/*
 * Cordova plugin that lets JavaScript pick images for an event through MultiPhotoSelectActivity.
 * execute() stores the callback, launches the activity with the event id as an extra, and replies
 * at once with a kept NO_RESULT. onActivityResult() later completes that same callback with
 * success or "cancelled". The two methods share only the callbackContext field.
 */
package org.app.groupman.SelectMultiplyImages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class SelectMultiplyImages extends CordovaPlugin {

    private static final int GET_IMAGES = 1;
    /**
     * Holds the most recent caller's callback. A second execute() before the first activity
     * returns replaces it, so only the latest caller receives the outcome.
     */
    private CallbackContext callbackContext;
	/**
	 * Executes the request; returns true if the action was handled.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		
		 this.callbackContext = callbackContext;
		 
		if (action.equals("addImages")) {
			Log.d("SelectMultiply Images Plugin", "For event - "+args.getString(0));
			startImagesActivity(args.getString(0));
            // A NO_RESULT with keepCallback set tells Cordova the real answer comes later. Without
            // it the callback would be released, and the success or error sent from
            // onActivityResult would not reach JavaScript.
            PluginResult pluginResult =  new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true); // Keep callback
            callbackContext.sendPluginResult(pluginResult);
            result = true;
		}
		else{
			// Any other action returns false without sending anything on the callback.
			result=false;
		}
		
		return result;
	}
	
	
	public void startImagesActivity (String  eventID){
		Context context = cordova.getActivity().getApplicationContext();
        Intent intent = new Intent(context,  MultiPhotoSelectActivity.class);
        intent.putExtra("eventID", eventID);
        // Passing this plugin routes the activity result to this instance's onActivityResult,
        // tagged with GET_IMAGES.
        cordova.startActivityForResult(this, intent, GET_IMAGES);
	}
	
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Request codes other than GET_IMAGES are ignored and leave the callback pending.
        switch (reqCode) {
        case GET_IMAGES:
            // Any result other than RESULT_OK, for example RESULT_CANCELED from the back button,
            // is reported to JavaScript as the error "cancelled".
            if (resultCode == Activity.RESULT_OK) {
                // Send a positive result to the callbackContext
                callbackContext.success();
            } else {
                callbackContext.error("cancelled");
            }
            break;
        }
    }

	
		
}
