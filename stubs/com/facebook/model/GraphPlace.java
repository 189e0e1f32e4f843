// Stands in for the Facebook SDK's GraphPlace: one place of the Graph file that Request searches.
package com.facebook.model;

import org.json.JSONObject;

public class GraphPlace {

	private final JSONObject json;

	public GraphPlace(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id");
	}

	public String getName() {
		return json.optString("name");
	}
}
