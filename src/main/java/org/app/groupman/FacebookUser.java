/*
 * Plain holder for one friend's member id, Facebook id, name and picture address, written and read
 * only through its getters and setters; LazyAdapter reads the name and picture address to draw a
 * row.
 */
package org.app.groupman;

/**
 * A Facebook friend on its way to becoming a member: id is the member id ("0" for a new member).
 */
public class FacebookUser {

	private String id;
	private String facebookID;
	private String name;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFacebookID() {
		return facebookID;
	}

	public void setFacebookID(String facebookID) {
		this.facebookID = facebookID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
