/*
 * Turns parsed responses into model objects by reflection. For JSON, each model class needs a
 * public constructor that takes an ObjectParse, and parse calls it once per object. The list
 * helpers walk an ArrayParse, call parse for each element and append the results to a
 * caller-supplied list, or to a new ArrayList when that list is null. For XML, the target class
 * must be an XmlContentHandler with a no-arg constructor that receives the raw text. Reflection
 * failures are printed and yield null rather than an exception.
 */
package com.velrotro.httpclient.utils;

import android.util.Log;

import com.velrotro.httpclient.HttpConstans;
import com.velrotro.httpclient.XmlContentHandler;
import com.velrotro.httpclient.exception.ParseError;
import com.velrotro.httpclient.parse.ArrayParse;
import com.velrotro.httpclient.parse.ObjectParse;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ParseUtil {
	private ParseUtil(){}
	public static <T> ArrayList<T> parseList(ArrayList<T> mList, ArrayParse array,
		Class<T> clazz) {
		// The cast holds because the List overload returns either the list passed in, here an
		// ArrayList, or a new ArrayList.
		return (ArrayList<T>) parseList((List<T>)mList, array, clazz);
	}
	
	public static <T> List<T> parseList(List<T> mList, ArrayParse array,
			Class<T> clazz) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		if (array != null && array.length() > 0) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// Elements that are not JSON objects, such as numbers or nulls, are skipped. With
				// DEBUG on, their index is logged. The resulting list can therefore be shorter
				// than the array.
				if(array.optJSONObject(i)==null) {
					if(HttpConstans.DEBUG) Log.e("HttpClient", "list has a null object at index: "+i);
					continue;
				}
				// parse still returns null when the constructor is missing or throws, and that
				// null is added to the list.
				T t = parse(array.optJSONObject(i), clazz);
				mList.add(t);
			}
		}
		return mList;
	}
	
	public static ArrayList<Object> parseListObject(ArrayList<Object> mList, ArrayParse array,
		Class<?> clazz) {
		return (ArrayList<Object>) parseListObject((List<Object>)mList, array, clazz);
	}
	
	public static List<Object> parseListObject(List<Object> mList, ArrayParse array,
		Class<?> clazz) {
		if (mList == null) {
			mList = new ArrayList<Object>();
		}
		if (array != null && array.length() > 0) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// Unlike parseList, non-object elements are not skipped. optJSONObject gives null
				// for them, so the constructor receives a null ObjectParse.
				Object t = parse(array.optJSONObject(i), clazz);
				mList.add(t);
			}
		}
		return mList;
	}
	public static <T> T parse(ObjectParse jsonObject, Class<T> clazz) {
		try {
			// Requires a public constructor whose single parameter is exactly ObjectParse.
			// Otherwise a NoSuchMethodException is printed and null is returned. Exceptions thrown
			// inside that constructor arrive as InvocationTargetException and also give null.
			Constructor<T> constructor = clazz.getConstructor(ObjectParse.class);
			T object = clazz.cast(constructor.newInstance(jsonObject));
			return object;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> T parse(String content, Class<T> clazz) throws ParseError {
		try {
			// Needs an accessible no-arg constructor. A class that is not an XmlContentHandler
			// fails this cast with a ClassCastException, which is not caught here.
			XmlContentHandler handler = (XmlContentHandler) clazz.newInstance();
			handler.setContent(content);
			return (T) handler;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
