/*
 * Wraps an org.json JSONArray behind the ArrayParse interface so callers read and build JSON
 * arrays without handling JSONException. Every constructor leaves a non-null inner array. Bad JSON
 * text or a null JSONArray becomes an empty array. Writes return this so calls chain, and reads
 * delegate to the opt methods, which give a fallback instead of throwing. Nested arrays and
 * objects move in and out as JsonArray and JsonObject wrappers around the same org.json instances,
 * so a change made through a nested wrapper shows in the parent.
 */
package com.velrotro.httpclient.parse;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArray implements ArrayParse {
	/**
	 * Holds the wrapped array. Nested wrappers returned by optJSONArray and optJSONObject, and the
	 * value handed out by optWrapObject, all share this instance rather than a copy.
	 */
	private JSONArray jsonArray;
	public static JsonArray create() {
		return new JsonArray();
	}
	public JsonArray() {
		super();
		this.jsonArray = new JSONArray();
	}
	/**
	 * A JSONException from malformed text is printed and swallowed, so for example "[1," yields an
	 * empty array and callers cannot tell it apart from "[]".
	 */
	public JsonArray(String json) {
		super();
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = new JSONArray();
		}
	}
	/**
	 * Keeps the caller's array by reference, so later writes through this wrapper also change that
	 * array. A null argument is replaced by a fresh empty array.
	 */
	public JsonArray(JSONArray jsonArray) {
		super();
		this.jsonArray = jsonArray==null?new JSONArray():jsonArray;
	}
	public JsonArray(Collection<?> carray) {
		super();
		this.jsonArray = new JSONArray(carray);
	}
	@Override
	public int length() {
		return jsonArray.length();
	}
	@Override
	public ArrayParse put(boolean value) {
		jsonArray.put(value);
		return this;
	}
	@Override
	public ArrayParse put(int value) {
		jsonArray.put(value);
		return this;
	}
	@Override
	public ArrayParse put(long value) {
		jsonArray.put(value);
		return this;
	}
	/**
	 * JsonArray and JsonObject values are unwrapped to their inner org.json instance so the
	 * element nests as a real array or object when serialised. Any other value, including null, is
	 * handed to JSONArray unchanged.
	 */
	@Override
	public ArrayParse put(Object value) {
		if(value!=null) {
			if(value instanceof JsonArray) {
				jsonArray.put(((JsonArray)value).optWrapObject());
			} else if(value instanceof JsonObject) {
				jsonArray.put(((JsonObject)value).optWrapObject());
			} else {
				jsonArray.put(value);
			}
		} else {
			jsonArray.put(value);
		}
		return this;
	}
	@Override
	public ArrayParse put(int location, Object value) {
		try {
			if(value!=null) {
				if(value instanceof JsonArray) {
					jsonArray.put(location, ((JsonArray)value).optWrapObject());
				} else if(value instanceof JsonObject) {
					jsonArray.put(location, ((JsonObject)value).optWrapObject());
				} else {
					jsonArray.put(location, value);
				}
			} else {
				jsonArray.put(location, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	@Override
	public boolean isNull(int location) {
		return jsonArray.isNull(location);
	}
	@Override
	public Object opt(int location) {
		return jsonArray.opt(location);
	}
	/**
	 * JSONArray.remove only exists from API 19. The annotation just silences the lint check and
	 * does not guard older devices.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public Object remove(int location) {
		return jsonArray.remove(location);
	}
	@Override
	public boolean optBoolean(int location) {
		return jsonArray.optBoolean(location);
	}
	@Override
	public boolean optBoolean(int location, boolean fallback) {
		return jsonArray.optBoolean(location, fallback);
	}
	@Override
	public double optDouble(int location) {
		return jsonArray.optDouble(location);
	}
	@Override
	public double optDouble(int location, double fallback) {
		return jsonArray.optDouble(location, fallback);
	}
	@Override
	public int optInt(int location) {
		return jsonArray.optInt(location);
	}
	@Override
	public int optInt(int location, int fallback) {
		return jsonArray.optInt(location, fallback);
	}
	@Override
	public long optLong(int location) {
		return jsonArray.optLong(location);
	}
	@Override
	public long optLong(int location, long fallback) {
		return jsonArray.optLong(location, fallback);
	}
	@Override
	public String optString(int location) {
		return jsonArray.optString(location);
	}
	@Override
	public String optString(int location, String fallback) {
		return jsonArray.optString(location, fallback);
	}
	/**
	 * Returns null when the index is out of range or the element is not an array. Otherwise the
	 * new wrapper shares the element instead of copying it.
	 */
	@Override
	public ArrayParse optJSONArray(int location) {
		JSONArray array = jsonArray.optJSONArray(location);
		return array==null?null:new JsonArray(array);
	}
	@Override
	public ObjectParse optJSONObject(int location) {
		JSONObject json = jsonArray.optJSONObject(location);
		return json==null?null:new JsonObject(json);
	}
	/**
	 * Returns the live inner array and not a copy. put on another wrapper relies on this to nest
	 * this array.
	 */
	@Override
	public Object optWrapObject() {
		return jsonArray;
	}
	@Override
	public String toString() {
		return jsonArray.toString();
	}
	
}
