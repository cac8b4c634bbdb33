/*
 * Fetches one page of followed users and returns it as a list of AttentionVO objects through an
 * HttpCallback, tagged with backCode. onSuccess checks the reply code and runs parse only when it
 * is 0. Otherwise it forwards the server's code and description. Parse errors and transport
 * failures both end in onFail, which takes its text from BaseRequest.getDesc. The page fields are
 * required, but each list item's fields fall back to 0 or an empty string when missing.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.AttentionVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注Request
 */
public class AttentionListRequest extends BaseRequest
{
	public static final int ATTENTION_LIST_CODE = 0;
	private HttpCallback httpCallback;
	/**
	 * Echoed as the first argument of every callback, so one HttpCallback shared by several
	 * requests can tell which one answered.
	 */
	private int backCode;
	
	public AttentionListRequest(Context ctx, int backCode, HttpCallback callback)
	{
		super(ctx);
		this.backCode = backCode;
		this.httpCallback = callback;
	}

	@Override
	public void onSuccess(HttpResponse response)
	{
		// Code 0 means the server accepted the call; any other code is passed on unchanged,
		// without parsing.
		if(response.getCode() == 0)
		{
			try {
				// Any exception from parse lands in the catch below, including a
				// ClassCastException from a list element that is not a JSON object.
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
		// Null or empty data skips parsing, and success is still reported with a UIResponse that
		// has no page fields and no list set.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			// getInt throws when a page field is missing or not numeric, which aborts the whole
			// parse and leads to onFail(10000).
			uiResponse.setPageNo(jsonObject.getInt("pageNo"));
			uiResponse.setPageSize(jsonObject.getInt("pageSize"));
			uiResponse.setTotalCount(jsonObject.getInt("totalCount"));
			uiResponse.setTotalPages(jsonObject.getInt("totalPages"));
			
			// The array is read as text and parsed again; a missing elements key throws.
			String elementsList = jsonObject.getString("elements");
			if(!TextUtils.isEmpty(elementsList))
			{
				JSONArray attentionArray = new JSONArray(elementsList);
				if(null != attentionArray)
				{
					int len = attentionArray.length();
					// An empty array leaves setData uncalled, so the callback gets the paging
					// values with no list.
					if(len > 0)
					{
						List<AttentionVO> vos = new ArrayList<AttentionVO>();
						AttentionVO vo = null;
						JSONObject attentionObj = null;
						for(int i=0;i<len;i++)
						{
							vo = new AttentionVO();
							attentionObj = (JSONObject) attentionArray.opt(i);
							// The opt getters never throw: an item such as {"id":7} yields id 7,
							// age 0 and username "".
							vo.setAge(attentionObj.optInt("age"));
							vo.setCcode(attentionObj.optInt("ccode"));
							vo.setIconPath(attentionObj.optString("iconPath"));
							vo.setId(attentionObj.optInt("id"));
							vo.setMaritalStatus(attentionObj.optString("maritalStatus"));
							vo.setMonthlyIncome(attentionObj.optString("monthlyIncome"));
							vo.setPcode(attentionObj.optInt("pcode"));
							vo.setPersonHeight(attentionObj.optString("personHeight"));
							vo.setUserId(attentionObj.optInt("userId"));
							vo.setUsername(attentionObj.optString("username"));
							vos.add(vo);
						}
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
