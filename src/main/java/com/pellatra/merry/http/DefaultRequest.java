/*
 * Handles replies to calls that return no payload and reports only whether the server accepted
 * each call. Each outcome goes to the optional HttpCallback together with the caller's backCode.
 * The reply body is never read.
 */
package com.pellatra.merry.http;

import android.content.Context;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.handle.HttpCallback;

/**
 * 获取url响应后进入程序默认的单接口处理类
 */
public class DefaultRequest extends BaseRequest
{
	/**
	 * The codes run from 0x00A (10) to 0x01E (30), one apart, so no two of them are equal.
	 */
	public static final int REVALIDATION_BACK_CODE = 0x00A;
	public static final int SUB_NICKNAME_BACK_CODE = 0x00B;
	public static final int SEND_VER_BACK_CODE = 0x00C;
	public static final int RECOVER_PASSWORD_CODE = 0x00D;
	public static final int UPDATE_PASSWORD_CODE = 0x00E;
	public static final int SAVE_PERSON_INFO_CODE = 0x00F;
	public static final int SAVE_PERSON_DETAIL_INFO_CODE = 0x010;
	public static final int SAVE_MATING_PREFERENCE_CODE =  0x011;
	public static final int LIFE_ATTENTION_CODE = 0x012;
	public static final int INTEREST_SAVE_CODE = 0x013;
	public static final int HEART_SAVE_CODE = 0x014;
	public static final int HONGNIANG_CONTECT_CODE = 0x015;
	public static final int SEND_QIUBO_CODE = 0x016;
	public static final int SEND_HELLO_CODE = 0x017;
	public static final int MESSAGE_DELETE_CODE = 0x018;
	public static final int CHANGE_MSG_STATUS_CODE = 0x019;
	public static final int ONLINE_FEEDBACK_CODE = 0x01A;
	public static final int APPLY_EVENT_CODE = 0x01B;
	public static final int HANDLE_CODE = 0x01C;
	public static final int PAY_SUCCESS_SAVE_CODE = 0x01D;
	public static final int REPLY_CONTECT_CODE = 0x01E;
	
	private int backCode;
	
	
	private HttpCallback httpCallback;

	/**
	 * backCode is returned unchanged. httpCallback may be null, unlike in the other request
	 * classes.
	 */
	public DefaultRequest(Context context, int backCode , HttpCallback httpCallback)
	{
		super(context);
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(HttpResponse response)
	{
		// Without a callback, success and error replies are both dropped with no trace.
		if (null != httpCallback)
		{
			if (response.getCode() == 0)
			{
				// The data argument is always null here, so a callback shared with other requests
				// must not read a UIResponse for these codes.
				httpCallback.onHttpSuccess(backCode, null); 
			} else
			{
				// A nonzero code passes through with the server's own description.
				httpCallback.onHttpError(backCode, response.getCode(), response.getDesc());
			}
		}
	}

	@Override
	public void onFail(int statusCode)
	{
		// The same null guard applies to transport failures reported by the base class.
		if (null != httpCallback)
		{
			httpCallback.onHttpError(backCode, statusCode ,getDesc(statusCode));
		}
	}

}
