/*
 * Fetches one page of events and returns it as a list of EventVO summaries through an
 * HttpCallback, tagged with backCode. onSuccess parses only for reply code 0. It forwards other
 * codes with the server's description and reports any parse exception through onFail(10000). The
 * page fields and every item field are read with throwing getters, so a single bad element fails
 * the whole page.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.EventVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表Request
 */
public class EventListRequest extends BaseRequest
{
	public static final int EVENT_LIST_CODE = 0;
	private HttpCallback httpCallback;
	private int backCode;
	
	public EventListRequest(Context ctx, int backCode, HttpCallback callback)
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
		// Null or empty data skips parsing, giving a success with no page fields or list.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			uiResponse.setPageNo(jsonObject.getInt("pageNo"));
			uiResponse.setPageSize(jsonObject.getInt("pageSize"));
			uiResponse.setTotalCount(jsonObject.getInt("totalCount"));
			uiResponse.setTotalPages(jsonObject.getInt("totalPages"));
			
			// The elements array is read as text and parsed again; a missing key throws.
			String elementsList = jsonObject.getString("elements");
			if(!TextUtils.isEmpty(elementsList))
			{
				JSONArray eventArray = new JSONArray(elementsList);
				if(null != eventArray)
				{
					int len = eventArray.length();
					// A zero-length array leaves the list unset, so the callback sees only the
					// paging values.
					if(len > 0)
					{
						List<EventVO> vos = new ArrayList<EventVO>();
						EventVO vo = null;
						JSONObject voObj = null;
						for(int i=0;i<len;i++)
						{
							vo = new EventVO();
							// An element that is not a JSON object causes a ClassCastException,
							// which the catch in onSuccess turns into onFail(10000).
							voObj = (JSONObject) eventArray.opt(i);
							vo.setId(voObj.getInt("id"));
							// The list keys differ from the setters: title is stored as the theme
							// and createTime as the party time.
							vo.setTheme(voObj.getString("title"));
							vo.setPartyTime(voObj.getString("createTime"));
							vo.setAddress(voObj.getString("address"));
							vo.setStatus(voObj.getInt("status"));
							vos.add(vo);
						}
						// The list is attached only after every element parsed without error.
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
