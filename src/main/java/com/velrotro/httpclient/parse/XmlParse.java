/*
 * Builds a flat XML fragment from key/value pairs kept in insertion order, with one element per
 * key. For example, put("a","1").put("b","2") builds "<a>1</a><b>2</b>" with no root element. Keys
 * and values are appended verbatim, with no escaping. Putting an existing key again replaces its
 * value but keeps its first position.
 */
package com.velrotro.httpclient.parse;

import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public class XmlParse {
	private StringBuffer sb = new StringBuffer();
	private final LinkedHashMap<String, String> nameValuePairs = new LinkedHashMap<String, String>();
	public XmlParse() {
		
	}
	public XmlParse put(String key, String value) {
		nameValuePairs.put(key, value);
		return this;
	}
	public XmlParse remove(String key) {
		nameValuePairs.remove(key);
		return this;
	}
	public void clean() {
		nameValuePairs.clear();
		sb.setLength(0);
	}
	public String build() {
		// Clears the buffer first, so calling build twice returns the same text instead of
		// appending a second copy.
		sb.setLength(0);
		Set<Entry<String, String>> entrys = nameValuePairs.entrySet();
		for (Entry<String, String> entry : entrys) {
			start(entry.getKey());
			sb.append(entry.getValue());
			end(entry.getKey());
		}
		return sb.toString();
	}
	private void start(String str) {
		sb.append("<").append(str).append(">");
	}
	private void end(String str) {
		sb.append("</").append(str).append(">");
	}
}
