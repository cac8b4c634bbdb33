/*
 * Parses a paged list of system messages. The paging fields go onto the UIResponse, and each
 * element becomes a SystemMsgVO in a list set as the response data. id and title are required,
 * while content and time are optional. Parse exceptions become onFail(10000), and other reply
 * codes or transport failures go to onHttpError under backCode.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SystemMsgVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//  系统消息列表
public class SystemMsgListRequest extends BaseRequest{
	public static final int SYSTEM_MSG_LIST_CODE = 0;
	private int backCode;
	private HttpCallback httpCallback;
	
	public SystemMsgListRequest(Context ctx,int backCode,HttpCallback httpCallback) {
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
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObj = new JSONObject(data);
			// All four paging fields are required, and a missing one fails the reply before any
			// message is read.
			uiResponse.setPageNo(jsonObj.getInt("pageNo"));
			uiResponse.setPageSize(jsonObj.getInt("pageSize"));
			uiResponse.setTotalCount(jsonObj.getInt("totalCount"));
			uiResponse.setTotalPages(jsonObj.getInt("totalPages"));
			String elementsString = jsonObj.getString("elements");
			if (!TextUtils.isEmpty(elementsString)) {
				JSONArray jsonArray = new JSONArray(elementsString);
				if (jsonArray != null) {
					int length = jsonArray.length();
					// An empty elements array leaves data unset, though the paging counts are
					// already filled.
					if (length > 0) {
						List<SystemMsgVO> systemMsgVOList = new ArrayList<SystemMsgVO>();
						for (int i = 0; i < length; i++) {
							SystemMsgVO vo = new SystemMsgVO();
							JSONObject object = (JSONObject) jsonArray.opt(i);
								vo.setId(object.getInt("id"));
								vo.setTitle(object.getString("title"));
								// optString returns "" when content or time is absent, so such
								// messages still parse. A missing id or title, by contrast, fails
								// the whole page.
								vo.setContent(object.optString("content"));
								vo.setTime(object.optString("time"));
								systemMsgVOList.add(vo);
						}
						uiResponse.setData(systemMsgVOList);
					}
				}
			}
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode,statusCode,getDesc(statusCode));
	}
}
