/*
 * Reads one object of numeric matching criteria into a ChooseSouseStandarVO and delivers it
 * through an HttpCallback, tagged with backCode. When the reply code is 0, onSuccess parses the
 * data; otherwise it forwards the server's code and description. Every field is read with getInt,
 * so one missing or non-numeric key fails the whole reply. That failure is then reported through
 * onFail(10000).
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.ChooseSouseStandarVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSouseStandardRequest extends BaseRequest
{
	public static final int CHOOSE_SOUSE_STANDARD_CODE = 1;
	private HttpCallback httpCallback;
	/**
	 * Returned unchanged as the first callback argument, so a shared callback can route the
	 * result.
	 */
	private int backCode;
	
	public ChooseSouseStandardRequest(Context ctx, int backCode, HttpCallback callback)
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
		// Null or empty data gives a UIResponse with no VO, still delivered as a success.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			ChooseSouseStandarVO vo = new ChooseSouseStandarVO();
			vo.setAge(jsonObject.getInt("age"));
			vo.setChildrenStatus(jsonObject.getInt("childrenStatus"));
			vo.setDrink(jsonObject.getInt("drink"));
			vo.setEducation(jsonObject.getInt("education"));
			vo.setBody(jsonObject.getInt("body"));
			vo.setHaveChild(jsonObject.getInt("haveChild"));
			vo.setJob(jsonObject.getInt("job"));
			vo.setNation(jsonObject.getInt("nation"));
			vo.setNature(jsonObject.getInt("nature"));
			// Four keys differ from their setters: ccode and pcode feed setNowCity and setNowPro,
			// and oldCcode and oldPcode feed setOldCity and setOldPro. Renaming either side means
			// changing both.
			vo.setNowCity(jsonObject.getInt("ccode"));
			vo.setNowPro(jsonObject.getInt("pcode"));
			vo.setOldCity(jsonObject.getInt("oldCcode"));
			vo.setOldPro(jsonObject.getInt("oldPcode"));
			vo.setPersonHeight(jsonObject.getInt("personHeight"));
			vo.setPhotos(jsonObject.getInt("photos"));
			vo.setSex(jsonObject.getInt("sex"));
			vo.setSmoke(jsonObject.getInt("smoke"));
			vo.setWeight(jsonObject.getInt("weight"));
			// The VO is attached only after all eighteen keys were read, so a partly filled VO
			// never reaches the callback.
			uiResponse.setData(vo);
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode)
	{
		// Also reached from the parse catch; getDesc from BaseRequest supplies the text for the
		// status code.
		httpCallback.onHttpError(backCode, statusCode, getDesc(statusCode));
	}

}
