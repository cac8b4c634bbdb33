/*
 * Parses a user's hobbies, meaning liked activities, films, music and sports, into a
 * HobbiesInterestVO and returns it through an HttpCallback, tagged with backCode. Reply code 0
 * leads to parsing. Other codes are forwarded with the server's description, and parse exceptions
 * become onFail(10000).
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.HobbiesInterestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class HobbiesInterestRequest extends BaseRequest
{
	public static final int HOBBIES_INTERES_CODE = 1;
	private HttpCallback httpCallback;
	/**
	 * Returned unchanged with every callback so the receiver can match the reply.
	 */
	private int backCode;
	
	public HobbiesInterestRequest(Context ctx, int backCode, HttpCallback callback)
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
		// Null or empty data gives a success with no VO attached.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			HobbiesInterestVO vo = new HobbiesInterestVO();
			// Each of the four keys is read with getString, so a single missing key throws and the
			// reply fails with 10000.
			vo.setLikeActivity(jsonObject.getString("likeActivity"));
			vo.setLikeFilm(jsonObject.getString("likeFilm"));
			vo.setLikeMusic(jsonObject.getString("likeMusic"));
			vo.setLikeSport(jsonObject.getString("likeSport"));
			// The VO is attached only after all four fields were read.
			uiResponse.setData(vo);
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode)
	{
		// Also used for parse failures; getDesc from BaseRequest provides the text.
		httpCallback.onHttpError(backCode, statusCode, getDesc(statusCode));
	}

}
