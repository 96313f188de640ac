/*
 * Holds one widget's stream configuration: stream type, user list, update delay and network delay.
 * toJson serializes it to a JSONObject with the keys type, users, update_delay and network_delay.
 */
package com.evnolin.gramwidget.cache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evnolin.gramwidget.widgetoptions.StreamType;

public class StreamSettings {
	/**
	 * Default update delay, kept until setUpdateDelay replaces it. toJson writes it as
	 * update_delay.
	 */
	private long updateDelay = 12000;
	private StreamType type = StreamType.PUBLIC_STREAM;
	/**
	 * The field is declared as a raw ArrayList, so setUsers accepts a list of any element type.
	 * The default is an empty list of InstagramUser.
	 */
	private ArrayList users = new ArrayList<InstagramUser>();
	/**
	 * Defaults to -1 until setNetworkDelay is called, and toJson writes it as given.
	 */
	private long networkDelay = -1;

	public StreamType getType() {
		return type;
	}

	public void setUpdateDelay(long delay) {
		this.updateDelay = delay;
	}

	public void setType(StreamType type) {
		this.type = type;
	}

	public void setUsers(ArrayList users) {
		this.users = users;
	}

	public ArrayList getUsers() {
		return users;
	}

	public void setNetworkDelay(long delay) {
		this.networkDelay = delay;
	}

	public long getUpdateDelay() {
		return updateDelay;
	}

	/**
	 * Returns a JSON representation of this object
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// The type is stored as the text from the enum's toString.
		json.put("type", getType().toString());
		// Each element of the users list is placed into a JSONArray by the org.json constructor.
		json.put("users", new JSONArray(getUsers()));
		json.put("update_delay", getUpdateDelay());
		json.put("network_delay", networkDelay);
		return json;
	}

	public long getNetworkDelay() {
		return networkDelay;
	}
}
