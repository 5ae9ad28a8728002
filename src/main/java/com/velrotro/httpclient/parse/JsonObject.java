/*
 * Wraps an org.json JSONObject behind the ObjectParse interface, turning JSONException on writes
 * into a printed stack trace and returning this so calls chain. Malformed text yields an empty
 * object. Reads delegate to the opt methods, which fall back instead of throwing. Nested values
 * are exchanged as JsonArray and JsonObject wrappers that share the underlying org.json instances,
 * and names() joins the two wrappers by returning key names as a JsonArray.
 */
package com.velrotro.httpclient.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject implements ObjectParse{
	private JSONObject jsonObject;
	public static JsonObject create() {
		return new JsonObject();
	}
	public JsonObject() {
		super();
		this.jsonObject = new JSONObject();
	}
	public JsonObject(String json) {
		super();
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
		}
	}
	/**
	 * Keeps the reference as given and, unlike the JsonArray counterpart, does not replace null. A
	 * null argument therefore makes every later call throw NullPointerException.
	 */
	public JsonObject(JSONObject jsonObject) {
		super();
		this.jsonObject = jsonObject;
	}
	@Override
	public int length() {
		return jsonObject.length();
	}
	@Override
	public ObjectParse put(String name, boolean value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	/**
	 * org.json rejects NaN and infinite doubles and null names with JSONException. The exception
	 * is printed and the object is left unchanged.
	 */
	@Override
	public ObjectParse put(String name, double value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	@Override
	public ObjectParse put(String name, int value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	@Override
	public ObjectParse put(String name, long value) {
		try {
			jsonObject.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	/**
	 * JsonArray and JsonObject values are unwrapped to their inner org.json instance so they
	 * serialise as nested JSON and not as plain values.
	 */
	@Override
	public ObjectParse put(String name, Object value) {
		try {
			if(value!=null) {
				if(value instanceof JsonArray) {
					jsonObject.put(name, ((JsonArray)value).optWrapObject());
				} else if(value instanceof JsonObject) {
					jsonObject.put(name, ((JsonObject)value).optWrapObject());
				} else {
					jsonObject.put(name, value);
				}
			} else {
				// In org.json, putting a null value removes the key, so put("a", null) leaves
				// has("a") false rather than storing a JSON null.
				jsonObject.put(name, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	@Override
	public Object remove(String name) {
		return jsonObject.remove(name);
	}
	/**
	 * True both when the key is absent and when it maps to JSONObject.NULL.
	 */
	@Override
	public boolean isNull(String name) {
		return jsonObject.isNull(name);
	}
	@Override
	public boolean has(String name) {
		return jsonObject.has(name);
	}
	@Override
	public Object opt(String name) {
		return jsonObject.opt(name);
	}
	@Override
	public boolean optBoolean(String name) {
		return jsonObject.optBoolean(name);
	}
	@Override
	public boolean optBoolean(String name, boolean fallback) {
		return jsonObject.optBoolean(name, fallback);
	}
	@Override
	public double optDouble(String name) {
		return jsonObject.optDouble(name);
	}
	@Override
	public double optDouble(String name, double fallback) {
		return jsonObject.optDouble(name, fallback);
	}
	@Override
	public int optInt(String name) {
		return jsonObject.optInt(name);
	}
	@Override
	public int optInt(String name, int fallback) {
		return jsonObject.optInt(name, fallback);
	}
	@Override
	public long optLong(String name) {
		return jsonObject.optLong(name);
	}
	@Override
	public long optLong(String name, long fallback) {
		return jsonObject.optLong(name, fallback);
	}
	@Override
	public String optString(String name) {
		return jsonObject.optString(name);
	}
	@Override
	public String optString(String name, String fallback) {
		return jsonObject.optString(name, fallback);
	}
	@Override
	public ArrayParse optJSONArray(String name) {
		JSONArray array = jsonObject.optJSONArray(name);
		return array==null?null:new JsonArray(array);
	}
	/**
	 * Returns null if the key is missing or its value is not an object. Otherwise the new wrapper
	 * shares that nested object.
	 */
	@Override
	public ObjectParse optJSONObject(String name) {
		JSONObject json = jsonObject.optJSONObject(name);
		return json==null?null:new JsonObject(json);
	}
	/**
	 * JSONObject.names() returns null for an empty object. The JsonArray constructor turns that
	 * into an empty array, so callers always get a non-null result.
	 */
	@Override
	public ArrayParse names() {
		return new JsonArray(jsonObject.names());
	}
	@Override
	public Object optWrapObject() {
		return jsonObject;
	}
	@Override
	public String toString() {
		return jsonObject.toString();
	}
}
