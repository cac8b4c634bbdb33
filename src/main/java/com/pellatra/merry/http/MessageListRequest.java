package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.MessageVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信列表Request
 */
public class MessageListRequest extends BaseRequest
{
	private HttpCallback httpCallback;
	private int backCode;
	
	/**
	 * backCode is returned unchanged on every callback. The callback must not be null.
	 */
	public MessageListRequest(Context ctx, int backCode, HttpCallback callback)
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
		// Null or empty data still counts as success, with no paging fields and no list set.
		if(!TextUtils.isEmpty(data))
		{
			JSONObject jsonObject = new JSONObject(data);
			uiResponse.setPageNo(jsonObject.getInt("pageNo"));
			uiResponse.setPageSize(jsonObject.getInt("pageSize"));
			uiResponse.setTotalCount(jsonObject.getInt("totalCount"));
			uiResponse.setTotalPages(jsonObject.getInt("totalPages"));
			
			String elementsList = jsonObject.getString("elements");
			if(!TextUtils.isEmpty(elementsList))
			{
				JSONArray messageArray = new JSONArray(elementsList);
				int len = messageArray.length();
				// For an empty array setData is never called, but the paging fields are already set.
				if(len > 0)
				{
					List<MessageVO> vos = new ArrayList<MessageVO>();
					MessageVO vo = null;
					JSONObject msgObj = null;
					for(int i=0;i<len;i++)
					{
						vo = new MessageVO();
						msgObj = (JSONObject) messageArray.opt(i);
						vo.setId(msgObj.getInt("id"));
						vo.setTitle(msgObj.getString("title"));
						vo.setContent(msgObj.getString("content"));
						vo.setCreateTime(msgObj.getString("createTime"));
						vo.setStatus(msgObj.getInt("status"));
						// The reply screen turns sendUserId back into a number.
						vo.setSendUserId(msgObj.getString("sendUserId"));
						vo.setSid(msgObj.optString("sid"));
						vos.add(vo);
					}
					uiResponse.setData(vos);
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
