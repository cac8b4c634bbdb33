/*
 * Fetches one page of users who sent a greeting and returns them as a list of HelloVO objects
 * through an HttpCallback, tagged with backCode. onSuccess parses only when the reply code is 0.
 * Other codes are forwarded with the server's description, and any exception during parsing
 * becomes onFail(10000). Unlike the follow list, every item field here is required.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.HelloVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打招呼的人Request
 */
public class HelloListRequest extends BaseRequest
{
	public static final int HELLO_LIST_CODE = 0;
	private HttpCallback httpCallback;
	/**
	 * Echoed as the first callback argument so one callback can serve several requests.
	 */
	private int backCode;
	
	public HelloListRequest(Context ctx, int backCode, HttpCallback callback)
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
		// Null or empty data returns a UIResponse with nothing set, and it is still delivered as
		// success.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			// Missing or non-numeric page fields throw and abort the whole reply.
			uiResponse.setPageNo(jsonObject.getInt("pageNo"));
			uiResponse.setPageSize(jsonObject.getInt("pageSize"));
			uiResponse.setTotalCount(jsonObject.getInt("totalCount"));
			uiResponse.setTotalPages(jsonObject.getInt("totalPages"));
			
			// The elements array is read as a string and parsed a second time; an absent key
			// throws.
			String elementsList = jsonObject.getString("elements");
			if(!TextUtils.isEmpty(elementsList))
			{
				JSONArray helloArray = new JSONArray(elementsList);
				if(null != helloArray)
				{
					int len = helloArray.length();
					// An empty array leaves setData uncalled, so only the paging values reach the
					// callback.
					if(len > 0)
					{
						List<HelloVO> vos = new ArrayList<HelloVO>();
						HelloVO vo = null;
						JSONObject helloObj = null;
						for(int i=0;i<len;i++)
						{
							vo = new HelloVO();
							// A non-object element throws ClassCastException, which is caught in
							// onSuccess.
							helloObj = (JSONObject) helloArray.opt(i);
							// getInt and getString throw on any absent key: a page of ten items
							// where one lacks status fails as a whole with 10000.
							vo.setId(helloObj.getInt("id"));
							vo.setAge(helloObj.getInt("age"));
							vo.setCcode(helloObj.getInt("ccode"));
							vo.setIconPath(helloObj.getString("iconPath"));
							vo.setMonthlyIncome(helloObj.getString("monthlyIncome"));
							vo.setPcode(helloObj.getInt("pcode"));
							vo.setPersonHeight(helloObj.getString("personHeight"));
							vo.setStatus(helloObj.getInt("status"));
							vo.setUserId(helloObj.getInt("userId"));
							vo.setUsername(helloObj.getString("username"));
							vo.setMaritalStatus(helloObj.getString("maritalStatus"));
							vos.add(vo);
						}
						// The list is set only once every element parsed, so the callback never
						// sees a partial page.
						uiResponse.setData(vos);
					}
				}
			}
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode)
	{
		httpCallback.onHttpError(backCode, statusCode, getDesc(statusCode));
	}

}
