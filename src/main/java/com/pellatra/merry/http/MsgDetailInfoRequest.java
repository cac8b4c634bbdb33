package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.MessageVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信详情Request: one message into a MessageVO.
 */
public class MsgDetailInfoRequest extends BaseRequest
{
	private HttpCallback httpCallback;
	private int backCode;
	
	/**
	 * backCode is returned unchanged on every callback. The callback must not be null.
	 */
	public MsgDetailInfoRequest(Context ctx, int backCode, HttpCallback callback)
	{
		super(ctx);
		this.backCode = backCode;
		this.httpCallback = callback;
	}

	@Override
	public void onSuccess(HttpResponse response)
	{
		if(response.getCode() == 0)
		{
			try {
				UIResponse uiResponse = parse(response.getData());
				httpCallback.onHttpSuccess(backCode, uiResponse);
			} catch (Exception e) {
				e.printStackTrace();
				// 10000: response could not be parsed
				onFail(10000);
			}
		}
		else
		{
			httpCallback.onHttpError(backCode, response.getCode(), response.getDesc());
		}
	}

	private UIResponse parse(String data) throws JSONException
	{
		UIResponse uiResponse = new UIResponse();
		// Null or empty data still counts as success, with no MessageVO set.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			MessageVO vo = new MessageVO();
			vo.setTitle(jsonObject.getString("title"));
			vo.setContent(jsonObject.getString("content"));
			vo.setCreateTime(jsonObject.getString("createTime"));
			uiResponse.setData(vo);
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode)
	{
		httpCallback.onHttpError(backCode, statusCode, getDesc(statusCode));
	}

}
