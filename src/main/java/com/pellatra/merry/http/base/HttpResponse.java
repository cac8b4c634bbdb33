package com.pellatra.merry.http.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply envelope {"code":0,"desc":"...","data":...}. data is kept as text: an object or array
 * as its JSON text, a string as it is, and null when absent.
 */
public class HttpResponse
{
	private int code;
	private String desc;
	private String data;

	public HttpResponse(String text) throws JSONException
	{
		JSONObject json = new JSONObject(text);
		code = json.getInt("code");
		desc = json.optString("desc");
		Object value = json.opt("data");
		if (value != null && value != JSONObject.NULL)
		{
			data = value.toString();
		}
	}

	public int getCode()
	{
		return code;
	}

	public String getDesc()
	{
		return desc;
	}

	public String getData()
	{
		return data;
	}
}
