package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.PayDetailVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员等级说明: one grade's name, price and description into a PayDetailVO.
 */
public class PayDescRequest extends BaseRequest
{
	private HttpCallback httpCallback;
	private int backCode;
	
	/**
	 * backCode is returned unchanged on every callback. The callback must not be null.
	 */
	public PayDescRequest(Context ctx, int backCode, HttpCallback callback)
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
		// Null or empty data still counts as success, with no VO set.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			PayDetailVO vo = new PayDetailVO();
			vo.setLevel(jsonObject.getInt("level"));
			vo.setLevelName(jsonObject.getString("levelName"));
			// The price is shown as sent, e.g. "300元/年".
			vo.setPrice(jsonObject.getString("price"));
			vo.setDesc(jsonObject.getString("desc"));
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
