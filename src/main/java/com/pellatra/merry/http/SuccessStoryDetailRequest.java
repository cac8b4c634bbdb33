/*
 * Parses one success story reply into a SuccessStoryDetailVO holding content, icon paths and
 * title, which becomes the UIResponse data. Reply code 0 with complete JSON reaches onHttpSuccess.
 * A missing key turns into onFail(10000), and other reply codes or transport failures reach
 * onHttpError, each tagged with backCode.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SuccessStoryDetailVO;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessStoryDetailRequest extends BaseRequest{
	public static final int SUCCESS_STORY_DETAIL_CODE = 1;
	private int backCode;
	private HttpCallback httpCallback;
	
	public SuccessStoryDetailRequest(Context ctx,int backCode,HttpCallback httpCallback) {
		super(ctx);
		this.backCode = backCode;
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

	private UIResponse parse(String data) throws JSONException {
		UIResponse uiResponse = new UIResponse();
		// Empty or null data still reports success, with data never set.
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObj = new JSONObject(data);
			SuccessStoryDetailVO successStoryDetailVO = new SuccessStoryDetailVO();

			successStoryDetailVO.setContent(jsonObj.getString("content"));
			// iconPaths is stored as one string exactly as received; it is not split into separate
			// paths here.
			successStoryDetailVO.setIconPaths(jsonObj.getString("iconPaths"));
			successStoryDetailVO.setTitle(jsonObj.getString("title"));

			uiResponse.setData(successStoryDetailVO);
		
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode,statusCode,getDesc(statusCode));
	}
}
