/*
 * Parses a paged list of success stories. The paging fields go onto the UIResponse. Each element
 * becomes a SuccessStoryVO whose man and woman names come from splitting one combined name field.
 * Parse exceptions, including a name that cannot be split, become onFail(10000), and other reply
 * codes or transport failures go to onHttpError under backCode.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SuccessStoryVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//成功故事列表
public class SuccessStoryListRequest extends BaseRequest {
	public static final int SUCCESS_STORY_LIST_CODE = 0;
	private int backCode;
	private HttpCallback httpCallback;
	
	public SuccessStoryListRequest(Context ctx,int backCode,HttpCallback httpCallback) {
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
						List<SuccessStoryVO> successStoryVOList = new ArrayList<SuccessStoryVO>();
						for (int i = 0; i < length; i++) {
							SuccessStoryVO vo = new SuccessStoryVO();
							JSONObject object = (JSONObject) jsonArray.opt(i);
							vo.setId(object.getInt("id"));
							// The server keys iconPath, day and memorialDay map onto the VO's
							// icon, days and engageManniversary.
							vo.setIcon(object.getString("iconPath"));
							vo.setTitle(object.getString("title"));
							vo.setDays(object.getInt("day"));
							vo.setEngageManniversary(object.getString("memorialDay"));
								String name = object.getString("name");
								// split takes a regular expression, in which "-" matches a literal
								// hyphen. "A-B" gives "A" and "B", while "A-B-C" keeps only "A"
								// and "B". A name with no hyphen gives one element, so reading
								// index 1 throws and the whole page fails.
								String [] usernameArray = name.split("-");
								vo.setManUserName(usernameArray[0]);
								vo.setWomanUserName(usernameArray[1]);
								successStoryVOList.add(vo);
						}
						uiResponse.setData(successStoryVOList);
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
