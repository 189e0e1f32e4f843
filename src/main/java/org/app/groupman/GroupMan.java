/*
 * Starts the Cordova web app by loading the configured launch URL on creation.
 */
package org.app.groupman;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class GroupMan extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        loadUrl(launchUrl);
    }
}
