/*
 * Logs in by writing the reply into the app's Cache instead of handing data to the screen.
 * BaseRequest calls onSuccess on the main thread, so Cache is written there. A code of 0 runs
 * parse and then onHttpSuccess. Any other code goes straight to onHttpError with the server's code
 * and desc. A parse failure is reported as status 10000 through onFail.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

//登录
public class LoginRequest extends BaseRequest {
	private int backCode;
	private HttpCallback httpCallback;
	/**
	 * BaseRequest keeps its own ctx private, so this copy is what parse passes to Cache.init.
	 */
	private Context ctx;
	public LoginRequest(Context ctx,int backCode,HttpCallback httpCallback) {
		super(ctx);
		this.backCode = backCode;
		this.ctx = ctx;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		if (response.getCode() == 0) {
			try {
			UIResponse uiResponse = parse(response.getData());
			httpCallback.onHttpSuccess(backCode, uiResponse);
			}catch(Exception e)
			{
				e.printStackTrace();
				onFail(10000);		
			}
		}else {
			httpCallback.onHttpError(backCode, response.getCode(),response.getDesc());
		}
	}

	/**
	 * Returns a response with no data; the useful effect is the member's session stored in Cache.
	 * userId and accessToken are required, the profile fields are optional.
	 */
	private UIResponse parse(String data) throws JSONException {
		UIResponse uiResponse = new UIResponse();
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObject = new JSONObject(data);
			Cache cache = Cache.init(ctx);
			cache.setUserId(jsonObject.getInt("userId"));
			cache.setAccessToken(jsonObject.getString("accessToken"));
			// optString gives "" and optInt gives 0 for a missing key, so absent profile fields
			// are stored as those defaults.
			cache.setUserName(jsonObject.optString("username"));
			cache.setSex(jsonObject.optInt("sex"));
			cache.setMobile(jsonObject.optString("mobile"));
			cache.setIconPath(jsonObject.optString("iconPath"));
			// Comma-separated membership grades; "" when none.
			cache.setPower(jsonObject.optString("power"));
			// Runs only after the required getInt and getString reads have succeeded, because the
			// opt reads before it never throw.
			cache.setLogin(true);
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode,statusCode,getDesc(statusCode));
	}
}
