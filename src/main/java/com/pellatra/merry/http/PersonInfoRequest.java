/*
 * Hands the basic-profile reply to the screen without mapping it. A code of 0 with non-empty data
 * turns the data into a JSONObject set as the UIResponse data. Empty data still reports success,
 * with getData() returning null. A non-zero code passes the server's code and desc to onHttpError.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本资料: the member's basic profile, handed to the screen as the JSONObject it reads its fields
 * from (userName, birthDate, personHeight, maritalStatus, monthlyIncome, education, pcode, ccode).
 */
public class PersonInfoRequest extends BaseRequest {
	private int backCode;
	private HttpCallback httpCallback;

	public PersonInfoRequest(Context ctx, int backCode, HttpCallback httpCallback) {
		super(ctx);
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		if (response.getCode() == 0) {
			try {
				UIResponse uiResponse = new UIResponse();
				if (!TextUtils.isEmpty(response.getData())) {
					uiResponse.setData(new JSONObject(response.getData()));
				}
				httpCallback.onHttpSuccess(backCode, uiResponse);
			} catch (JSONException e) {
				e.printStackTrace();
				onFail(10000);
			}
		} else {
			httpCallback.onHttpError(backCode, response.getCode(), response.getDesc());
		}
	}

	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode, statusCode, getDesc(statusCode));
	}
}
