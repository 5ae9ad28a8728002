package com.velrotro.httpclient.handler;

import android.text.TextUtils;
import android.util.Log;

import com.velrotro.httpclient.HttpConstans;
import com.velrotro.httpclient.NetworkClientHandler;
import com.velrotro.httpclient.parse.JsonObject;
import com.velrotro.httpclient.parse.ObjectParse;
import com.velrotro.httpclient.utils.DeflateUtils;

public class JsonNetWorkClientHandler implements NetworkClientHandler {

	private String tag = "return";

	private boolean isCMCC;

	private int code;

	private String message;

	private String upId;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public JsonNetWorkClientHandler(String tag) {
		this.tag = tag;
	}

	public JsonNetWorkClientHandler() {
	}


	@Override
	public boolean isCMCC() {
		return isCMCC;
	}


	@Override
	public String parse(String source) {
		// Empty input returns null before any state changes, so isCMCC, code and message still
		// describe the previous response.
		if (TextUtils.isEmpty(source)) {
			return null;
		}

		//数据解析
		final ObjectParse parse = new JsonObject(source).optJSONObject(tag);
		// A missing tag object marks the response as CMCC; the flag is set again for each
		// parsed response.
		isCMCC = parse == null;
		if (parse == null) {
			return null;
		}

		// These are read only when the tag object exists. Otherwise code, message and upId keep
		// their earlier values.
		code = parse.optInt("R");
		message = parse.optString("I");
		upId = parse.optString("U");

		//Log返回信息
		if (HttpConstans.DEBUG)
			Log.d("HttpClient", parse.optString("M"));

		//数据解压
		if (1 == parse.optInt("Z"))
			return DeflateUtils.unCompressToString(parse.optString("D"));
		// Reached when Z is not 1, so D is returned as stored.
		return parse.optString("D");
	}

	@Override
	public int code() {
		return code;
	}

	@Override
	public String message() {
		return message;
	}

	@Override
	public String upId() {
		return upId;
	}
}
