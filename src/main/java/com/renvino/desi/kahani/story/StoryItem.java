package com.renvino.desi.kahani.story;

import org.json.JSONObject;

/**
 * One story, as the server's get_kathas array and the story table hold it. The date is
 * "yyyy-MM-dd HH:mm:ss", Nepal time.
 */
public class StoryItem {

	String id, title, description, date;
	boolean read = false;

	public StoryItem(JSONObject object) {
		id = object.optString("id");
		title = object.optString("title");
		description = object.optString("description");
		date = object.optString("date");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
