/*
 * Lets the user pick Facebook friends, shows them in a list, and then either creates new contacts
 * from them or updates one existing member given by the memberID extra. A Facebook session is
 * opened in onCreate. If picking is requested before the session is open, a flag defers the picker
 * until the status callback sees an opened session that holds every listed permission. Picked
 * users pass through the application object's selected-users collection, which
 * displaySelectedFriends reads and onDestroy sets to null. Imports run on a worker thread that
 * writes through FacebookContactDataSource and messages the main-thread handler, which dismisses
 * the progress dialog and returns memberID.
 */
package org.app.groupman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendPickerSampleActivity extends FragmentActivity {

	/**
	 * Request code that lets onActivityResult tell the picker's result apart from the session's
	 * own login and permission results.
	 */
	private static final int PICK_FRIENDS_ACTIVITY = 1;
	
	/**
	 * Read permissions requested when opening the session; sessionHasNecessaryPerms and
	 * getMissingPermissions both check against this same list.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {
		{
			add("user_friends");
			add("public_profile");
		}
	};

	private Button pickFriendsButton;
	private Button importFriendsButton;
	private TextView defaultText;
	private UiLifecycleHelper lifecycleHelper;
	boolean shareWhenSessionOpened;
	/**
	 * Set when picking is requested without an open session; onSessionStateChanged clears it and
	 * launches the picker once the session reports opened.
	 */
	boolean pickFriendsWhenSessionOpened;
	ListView list;
	LazyAdapter adapter;
	/**
	 * Zero selects the create-new-contacts path on import, any other value the
	 * update-existing-member path; after a create import it holds the id returned by the last
	 * addClient call.
	 */
	Integer memberID = 0;
	/**
	 * Shown by both import paths and dismissed in handleMessage.
	 */
	private ProgressDialog pd;
	private Resources res;
	private FacebookContactDataSource datasource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		res = getResources();
		// Bundle.getInt yields 0 when the key is absent, so a missing memberID behaves like a
		// new-contact import.
		Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	memberID = extras.getInt("memberID");
    		Log.d("Import Contact", "Member id-"+memberID);
        }
    
		pickFriendsButton = (Button) findViewById(R.id.pickFriendsButton);
		importFriendsButton=(Button) findViewById(R.id.importFriendsButton);
		defaultText = (TextView)findViewById(R.id.textView1);
		pickFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickPickFriends();
			}
			
		});
		
		importFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				// With no existing member, contacts are created straight away with no field
				// dialog.
				if(memberID==0)	
				{
					//Create a new member/contact and add Facebook details
					importFriends();
				}	
				else
				{
					onClickImportFriends();
				}
			}
			
		});
		
		// Routes the lifecycle helper's session callbacks to the same handler that
		// ensureOpenSession registers, so either source can trigger the permission check or the
		// deferred picker.
		lifecycleHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				onSessionStateChanged(session, state, exception);
			}
		});
		lifecycleHelper.onCreate(savedInstanceState);

		// Login starts at creation, so the session is usually open by the time the pick button is
		// tapped.
		ensureOpenSession();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the list from the application's stored selection on every start;
		// displaySelectedFriends does not use the result code it receives.
		displaySelectedFriends(Activity.RESULT_OK);
	}
	
	@Override 
	public void onDestroy() { 
		list.setAdapter(null); 
		GroupmanApplication application = (GroupmanApplication) getApplication();
		// Clearing the shared selection means the next launch starts with an empty list.
		application.setSelectedUsers(null);
	    super.onDestroy(); 
	}

	@Override
	public void onResume() {
		super.onResume();
	    
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PICK_FRIENDS_ACTIVITY:
			displaySelectedFriends(resultCode);
			break;
		default:
			// Any other request code belongs to the session's login or permission flow; forwarding
			// it lets the session update its state and fire the status callback.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 * Returns true only when the active session is already open; otherwise it starts opening one
	 * with login UI allowed and returns false, and the outcome arrives later through
	 * onSessionStateChanged.
	 */
	private boolean ensureOpenSession() {
		if (Session.getActiveSession() == null ||
				!Session.getActiveSession().isOpened()) {
			Session.openActiveSession(this, true, PERMISSIONS,
					new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					onSessionStateChanged(session, state, exception);
				}
			});
			return false;
		}
		return true;
	}
	
	/**
	 * A null session or a null permission list counts as lacking permissions; otherwise every
	 * entry of PERMISSIONS must be granted.
	 */
	private boolean sessionHasNecessaryPerms(Session session) {
		if (session != null && session.getPermissions() != null) {
			for (String requestedPerm : PERMISSIONS) {
				if (!session.getPermissions().contains(requestedPerm)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Starts from a copy of all requested permissions and removes the granted ones; for example,
	 * with only public_profile granted the result is [user_friends], and a null session yields
	 * both.
	 */
	private List<String> getMissingPermissions(Session session) {
		List<String> missingPerms = new ArrayList<String>(PERMISSIONS);
		if (session != null && session.getPermissions() != null) { 
			for (String requestedPerm : PERMISSIONS) {
				if (session.getPermissions().contains(requestedPerm)) {
					missingPerms.remove(requestedPerm);
				}
			}
		}
		return missingPerms;
	}
	
	private void onSessionStateChanged(final Session session, SessionState state, Exception exception) {
		// An opened session without all permissions shows a dialog: OK requests just the missing
		// ones, which calls back here again, and Quit closes the screen.
		if (state.isOpened() && !sessionHasNecessaryPerms(session)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(FriendPickerSampleActivity.this);
			builder.setMessage(R.string.need_perms_alert_text);
			builder.setPositiveButton(R.string.need_perms_alert_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					session.requestNewReadPermissions(new Session.NewPermissionsRequest(FriendPickerSampleActivity.this, getMissingPermissions(session)));
				}
			});
			builder.setNegativeButton(R.string.need_perms_alert_button_quit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			});
			builder.show();
		} else {
			// The flag is cleared before launching so a later state change does not open the
			// picker twice.
			if (pickFriendsWhenSessionOpened && state.isOpened()) {
				pickFriendsWhenSessionOpened = false;

				startPickFriendsActivity();
			}
		}
	}
	
	/**
	 * Maps each selected GraphUser to a FacebookUser holding its name and picture URL, read from
	 * picture.data.url; if that JSON is malformed the URL stays empty.
	 */
	private void displaySelectedFriends(int resultCode) {
		
		// Get the user's data
		ArrayList<FacebookUser> facebookUsers = new ArrayList<FacebookUser>(); 
		GroupmanApplication application = (GroupmanApplication) getApplication();
		Collection<GraphUser> selection = application.getSelectedUsers();
		if (selection != null && selection.size() > 0) 
		{
			defaultText.setVisibility(View.INVISIBLE);
			for (GraphUser user : selection) 
			{
				Log.d("Facebook User json","output - "+ user.getInnerJSONObject().toString());
				FacebookUser fb = new FacebookUser();
				String pictureURL=new String();
				JSONObject inner;
				try 
				{	inner = (JSONObject) user.getProperty("picture");
					JSONObject data = inner.getJSONObject("data");
					pictureURL = data.getString("url");
					Log.d("Facebook User json","url "+pictureURL);
				} 
				catch (JSONException e) 
				{
					
					e.printStackTrace();
				} 
					
				fb.setImage(pictureURL);
				fb.setName(user.getName());
				facebookUsers.add(fb);
			}
		} 
		else 
		{
			// With no selection the hint text shows and an empty adapter is installed.
			defaultText.setVisibility(View.VISIBLE);
		}
		//Display using list view
		
        list=(ListView)findViewById(R.id.listView1);
        
        // A new adapter is built on every call, replacing the previous rows.
        adapter=new LazyAdapter(this, facebookUsers);
        list.setAdapter(adapter);
    
	}
	
	private void onClickPickFriends() {
		startPickFriendsActivity();
	}
	
	private void startPickFriendsActivity() {
		// When the session is not yet open, the request is remembered and replayed by
		// onSessionStateChanged.
		if (ensureOpenSession()) {
			Intent intent = new Intent(this, PickFriendsActivity.class);
			PickFriendsActivity.populateParameters(intent, null, true, true);
			startActivityForResult(intent, PICK_FRIENDS_ACTIVITY);
		} else {
			pickFriendsWhenSessionOpened = true;
		}
	}
	
	private void onClickImportFriends() {
		
		// The list count equals the number of selected friends; with none, the tap does nothing.
		if(list.getCount()>0)
		{
			// One existing member can take only one friend's details, so picking more than one
			// shows an error instead of the dialog.
			if(memberID!=0 && list.getCount()>1)
			{
				showErrorMessage(res.getString(R.string.fb_one_member_error));
			}
			else
			{
				//Create a dialog to decide whats to be imported
				AlertDialog.Builder helpBuilder;
				helpBuilder = new AlertDialog.Builder(this);
				helpBuilder.setTitle("Facebook");
				LayoutInflater inflater = this.getLayoutInflater();
				View checkboxLayout = inflater.inflate(R.layout.import_contact_popup, null);
				helpBuilder.setView(checkboxLayout);
				final CheckBox link = (CheckBox)checkboxLayout.findViewById(R.id.link);
				final CheckBox name = (CheckBox)checkboxLayout.findViewById(R.id.name);
				final CheckBox picture = (CheckBox)checkboxLayout.findViewById(R.id.picture);
				// The link box is disabled, and Save always passes true for the Facebook ID
				// whatever its state.
				link.setEnabled(false);
				
		    	helpBuilder.setPositiveButton(res.getString(R.string.fb_save), new DialogInterface.OnClickListener() 
		    	{
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	//Update member details with FacebookID or name or picture
		            	
		            	updateMemberInfo(true,name.isChecked(), picture.isChecked());
		            	
		            }
		        });
		    	
		    	helpBuilder.setNegativeButton(res.getString(R.string.fb_cancel), new DialogInterface.OnClickListener() 
		    	{
		            public void onClick(DialogInterface dialog, int which) 
		            {
		            	
		            }
		        });
		    	
		    	AlertDialog helpDialog = helpBuilder.create();
		    	helpDialog.show();
			}
		}
		
	}
	
	/**
	 * Creates one contact per selected friend, each with id "0" and all three import flags true.
	 * The picture download and the database writes run on a worker thread behind a non-cancelable
	 * progress dialog.
	 */
	private void importFriends() {
		if(list.getCount()>0)
		{
			pd = ProgressDialog.show(FriendPickerSampleActivity.this, "GroupMan", res.getString(R.string.fb_importing_contacts), true, false);
			Thread t = new Thread(new Runnable() 
			{
			    public void run() 
			    {
					// Get the user's data
					GroupmanApplication application = (GroupmanApplication) getApplication();
					Collection<GraphUser> selection = application.getSelectedUsers();
					if (selection != null && selection.size() > 0) 
					{
						datasource = new FacebookContactDataSource(FriendPickerSampleActivity.this);
						datasource.open();
						for (GraphUser user : selection) 
						{
							FacebookUser fb = new FacebookUser();
							fb.setId("0");
							fb.setFacebookID(user.getId());
							String pictureURL=new String();
							JSONObject inner;
							try 
							{	inner = (JSONObject) user.getProperty("picture");
								JSONObject data = inner.getJSONObject("data");
								pictureURL = data.getString("url");
								Log.d("Facebook User json","url "+pictureURL);
							} 
							catch (JSONException e) 
							{
								
								e.printStackTrace();
							} 
							//Download image to disk
							fb.setImage(pictureURL);
							// Replaces the remote URL with the local file path returned by
							// downloadImage.
							fb.setImage(downloadImage(pictureURL));
							fb.setName(user.getName());
							// Overwritten on each pass, so the id returned to the caller is the
							// last created contact's.
							memberID = datasource.addClient(fb,true, true, true);
							Log.d("ContactView Plugin", "Update memberID " + memberID);
							
							
						}
						// The empty message has arg1 of 0, so the handler takes its success
						// branch.
						handler.sendEmptyMessage(0);
						datasource.close();
					} 
					Intent intent = new Intent();
					Log.d("ContactView Plugin", "Return back id " + memberID);
					intent.putExtra("memberID", memberID); 
					setResult(Activity.RESULT_OK, intent); 
					finish();
	
			}
			});
			t.start();
		}
	}
	
	/**
	 * Updates the member whose id is memberID. The flags decide which fields are set on the
	 * FacebookUser and are also passed to addClient, so unchecked fields are left unset.
	 */
	private void updateMemberInfo(final boolean importFBID, final boolean importName, final boolean importPic)
	{
		pd = ProgressDialog.show(FriendPickerSampleActivity.this, "GroupMan", res.getString(R.string.fb_importing_contacts), true, false);
		Thread t = new Thread(new Runnable() 
		{
		    public void run() 
		    {
				// Get the user's data
				GroupmanApplication application = (GroupmanApplication) getApplication();
				Collection<GraphUser> selection = application.getSelectedUsers();
				Boolean error=false;
				if (selection != null && selection.size() > 0) 
				{
					datasource = new FacebookContactDataSource(FriendPickerSampleActivity.this);
					datasource.open();
					for (GraphUser user : selection) 
					{
						FacebookUser fb = new FacebookUser();
						// Carrying the existing member's id, rather than "0", targets that
						// member's record.
						fb.setId(memberID.toString());
						//Check the flags to see whats to be updated
						if(importFBID)
						{
							fb.setFacebookID(user.getId());
						}
						
						String pictureURL=new String();
						JSONObject inner;
						try 
						{	inner = (JSONObject) user.getProperty("picture");
							JSONObject data = inner.getJSONObject("data");
							pictureURL = data.getString("url");
							Log.d("Facebook User json","url "+pictureURL);
						} 
						catch (JSONException e) 
						{
							
							e.printStackTrace();
						} 
						
						if(importPic)
						{
							fb.setImage(downloadImage(pictureURL));
						}
						
						if(importName)
						{
							fb.setName(user.getName());
						}
						
						datasource.addClient(fb,importFBID,importName,importPic);		
					}
					datasource.close();
					if(!error)
					{
						handler.sendEmptyMessage(0);
					}
				} 
				
			}
		});
		t.start();
	}
	
	private void showErrorMessage(String errorText)
	{
		new AlertDialog.Builder(this)
	    .setTitle("Failed")
	    .setMessage(errorText)
	    .setPositiveButton(R.string.ok, null)
	    .show();
	}
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs where dialogs and
	 * finish may be used. An arg1 of 1 shows an error and keeps the screen open; any other value
	 * returns memberID as the result.
	 */
	private Handler handler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	pd.dismiss();
	    	//Check if any error messages where sent to Handler
    		if(msg.arg1==1)
    		{
    			showErrorMessage(res.getString(R.string.fb_incorrect_contact));
    		}
    		else
    		{	
    			Intent intent =new Intent();
				Log.d("ContactView Plugin", "Return back id " + memberID);
				intent.putExtra("memberID", memberID); 
				setResult(Activity.RESULT_OK, intent); 
				finish();
    		}
	    }
	};
	
	/**
	 * Names the file from the current time down to milliseconds, giving names of the form
	 * yyyy_MM_dd_HH_mm_ss_SSS.jpg. It reads the whole response one byte at a time into a growable
	 * buffer, writes it to the file, and logs any IOException. It returns the file path in every
	 * case.
	 */
	private String downloadImage(String url)
	{
		//Get timestamp for file name
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
		Date now = new Date();
		String fileName = formatter.format(now)+".jpg";
		File file = getTempFile(fileName);
		//Download the file using the http GET method
		try
		{
			URL imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			InputStream is = new BufferedInputStream(conn.getInputStream());  
			ByteArrayBuffer baf = new ByteArrayBuffer(50);  
			int current = 0;  
			try
			{
			    while((current = is.read()) != -1)  
		           baf.append((byte) current);     
			}
			finally
			{
				is.close();
			}
			
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				fos.write(baf.toByteArray());
			}
			finally
			{
				fos.close();
			}
		} 
		catch(IOException e)
		{
			Log.d("ContactView Plugin", "Error when trying to download image " + e.getMessage());
		}
		//Return the path to file
		return file.getAbsolutePath();
	}
	
	private File getTempFile(String fileName) 
	{
		Log.d("FacebookView Plugin", "file name" + fileName);
		// Files go in a groupman folder at the root of external storage, which is created if
		// absent.
		File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "groupman");
		if (!path.exists()){
			path.mkdir();
		}
		return new File(path, fileName);
	}
}
