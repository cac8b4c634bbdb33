/*
 * Turns a successful registration reply into a logged-in session. On reply code 0, the JSON data
 * supplies the user id and access token, and both are stored in Cache before the callback fires.
 * The saved auto-login settings are reset at the same time. A parse error, a non-zero reply code
 * or a transport failure each end in onHttpError under backCode.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.preference.LoginPreference;

import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegisterRequest extends BaseRequest {
	public static final int REGISTER_CODE = 0;
	private int backCode;
	private HttpCallback httpCallback;
	private Context ctx;
	public RegisterRequest(Context ctx,int backCode,HttpCallback httpCallback) {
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
				// Any exception from parse, such as a missing userId or accessToken, is reported
				// through onFail with the local status 10000, so the caller gets an error instead
				// of success.
				onFail(10000);		
			}
		}else {
			httpCallback.onHttpError(backCode, response.getCode(),response.getDesc());
		}
	}

	private UIResponse parse(String data) throws JSONException {
		UIResponse uiResponse = new UIResponse();
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObject = new JSONObject(data);
			Cache cache = Cache.init(ctx);
			// userId is written before accessToken is read. A reply without accessToken therefore
			// leaves the new userId in Cache while the caller receives an error.
			cache.setUserId(jsonObject.getInt("userId"));
			cache.setAccessToken(jsonObject.getString("accessToken"));
			LoginPreference loginPreference = new LoginPreference(ctx);
			// Auto-login is switched off and the stored mobile and password are blanked before the
			// session is marked as logged in.
			loginPreference.setInt(LoginPreference.LoginPreferenceType.IS_AUTO_LOGIN.name(), 0);
			loginPreference.setString(LoginPreference.LoginPreferenceType.LOGIN_MOBILE.name(), "");
			loginPreference.setString(LoginPreference.LoginPreferenceType.LOGIN_PASSWORD.name(), "");
			cache.setLogin(true);
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode,statusCode,getDesc(statusCode));
	}
}
