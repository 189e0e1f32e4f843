// Stands in for the Facebook SDK's Request (its Graph server can't be had here): the Graph data comes
// from the JSON file named by the system property "facebook.graph" (no file, no data), and what is
// published is written back to that file under "posts".
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users);
	}

	public interface GraphPlaceListCallback {
		void onCompleted(List<GraphPlace> places);
	}

	public interface PostCallback {
		void onCompleted(String postId);
	}

	private final Runnable work;

	private Request(Runnable work) {
		this.work = work;
	}

	//the signed-in user's friends
	public static Request newMyFriendsRequest(final Session session, final GraphUserListCallback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				List<GraphUser> users = new ArrayList<GraphUser>();
				JSONArray friends = session != null && session.isOpened() ? graph().optJSONArray("friends") : null;
				for (int i = 0; friends != null && i < friends.length(); i++) {
					users.add(new GraphUser(friends.optJSONObject(i)));
				}
				callback.onCompleted(users);
			}
		});
	}

	//the places whose name holds the search text, in any case
	public static Request newPlacesSearchRequest(Session session, final String searchText,
			final GraphPlaceListCallback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				List<GraphPlace> found = new ArrayList<GraphPlace>();
				JSONArray places = graph().optJSONArray("places");
				for (int i = 0; places != null && i < places.length(); i++) {
					GraphPlace place = new GraphPlace(places.optJSONObject(i));
					if (place.getName().toLowerCase(Locale.ROOT).contains(searchText.toLowerCase(Locale.ROOT))) {
						found.add(place);
					}
				}
				callback.onCompleted(found);
			}
		});
	}

	//publishes a post (a null message or place is left out) and answers its id, or null if it can't be written
	public static Request newStatusUpdateRequest(Session session, final String message, final String placeId,
			final List<String> tags, final List<String> photos, final PostCallback callback) {
		return new Request(new Runnable() {
			@Override
			public void run() {
				String postId = null;
				try {
					File file = graphFile();
					if (file == null) {
						throw new IOException("no Graph file: facebook.graph is not set");
					}
					JSONObject graph = graph();
					JSONArray posts = graph.has("posts") ? graph.getJSONArray("posts") : new JSONArray();
					String id = "post-" + (posts.length() + 1);
					posts.put(new JSONObject().put("id", id).put("message", message).put("place", placeId)
							.put("tags", new JSONArray(tags)).put("photos", new JSONArray(photos)));
					graph.put("posts", posts);
					Files.write(file.toPath(), graph.toString(2).getBytes(StandardCharsets.UTF_8));
					postId = id;
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
				callback.onCompleted(postId);
			}
		});
	}

	//answers on the main thread, as the SDK does
	public void executeAsync() {
		// The whole request, reading the Graph file included, runs on the main thread and nothing
		// is returned. The SDK's executeAsync instead runs the request in the background and
		// returns a RequestAsyncTask.
		new Handler(Looper.getMainLooper()).post(work);
	}

	private static File graphFile() {
		String path = System.getProperty("facebook.graph");
		return path == null ? null : new File(path);
	}

	private static JSONObject graph() {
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
