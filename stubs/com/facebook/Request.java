// Stands in for the Facebook SDK's Request (its Graph server can't be had here): the Graph data comes
// from the JSON file named by the system property "facebook.graph"; no file, no data.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users);
	}

	private final Session session;
	private final GraphUserListCallback callback;

	private Request(Session session, GraphUserListCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, callback);
	}

	//the signed-in user's friends, answered on the main thread
	public void executeAsync() {
		final List<GraphUser> users = new ArrayList<GraphUser>();
		JSONArray friends = session != null && session.isOpened() ? graph().optJSONArray("friends") : null;
		for (int i = 0; friends != null && i < friends.length(); i++) {
			users.add(new GraphUser(friends.optJSONObject(i)));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(users);
			}
		});
	}

	static File graphFile() {
		String path = System.getProperty("facebook.graph");
		return path == null ? null : new File(path);
	}

	static JSONObject graph() {
		File file = graphFile();
		try {
			if (file != null && file.exists()) {
				return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
