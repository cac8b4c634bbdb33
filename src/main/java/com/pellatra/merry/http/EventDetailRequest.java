/*
 * Parses one event's details into an EventVO and returns it through an HttpCallback, tagged with
 * backCode. A reply code of 0 leads to parse; any other code is forwarded with the server's
 * description. Every field is read with getString, so one missing key fails the whole reply, and
 * the failure is reported through onFail(10000).
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.EventVO;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailRequest extends BaseRequest
{
	public static final int EVENT_DETAIL_CODE = 1;
	private HttpCallback httpCallback;
	/**
	 * Returned unchanged as the first callback argument so the receiver can tell this reply apart.
	 */
	private int backCode;
	
	public EventDetailRequest(Context ctx, int backCode, HttpCallback callback)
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
		// Null or empty data yields a UIResponse with no EventVO, still reported as success.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			EventVO vo = new EventVO();
			// getString throws on any absent key, and the keys must match the server's spelling
			// exactly, for example introducation.
			vo.setAddress(jsonObject.getString("address"));
			vo.setApplyNotice(jsonObject.getString("applyNotice"));
			vo.setContactPhone(jsonObject.getString("contactPhone"));
			vo.setContacts(jsonObject.getString("contacts"));
			vo.setCooperator(jsonObject.getString("cooperator"));
			vo.setDemand(jsonObject.getString("demand"));
			vo.setHelpline(jsonObject.getString("helpline"));
			vo.setIntroducation(jsonObject.getString("introducation"));
			vo.setPartyTime(jsonObject.getString("partyTime"));
			vo.setSponsor(jsonObject.getString("sponsor"));
			vo.setSponsorObj(jsonObject.getString("sponsorObj"));
			vo.setTheme(jsonObject.getString("theme"));
			// The VO is set only after all twelve fields were read, so the callback never gets a
			// partial event.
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
