/*
 * Immutable pair of a saved place's row id and its shown name; ShareActivity looks up the Facebook
 * place id from the row id.
 */
package org.app.groupman;

/**
 * A saved place to share from: id is the local sharePlaces id.
 */
public class SharePlaceListElement {

	private String id;
	private String placeName;

	public SharePlaceListElement(String id, String placeName) {
		this.id = id;
		this.placeName = placeName;
	}

	public String getId() {
		return id;
	}

	public String getPlaceName() {
		return placeName;
	}
}
