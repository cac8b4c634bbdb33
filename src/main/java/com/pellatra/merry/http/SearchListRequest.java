/*
 * Parses a paged search reply. The page number, page size, total count and total pages go onto the
 * UIResponse itself. Each entry in elements becomes a SearchVO, and the resulting list is set as
 * the response data. Parse exceptions become onFail(10000), and non-zero reply codes or transport
 * failures go to onHttpError, all tagged with backCode.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SearchVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListRequest extends BaseRequest {
	public static final int SEARCH_LIST_CODE = 0;
	private int backCode;
	private HttpCallback httpCallback;
	
	public SearchListRequest(Context ctx,int backCode,HttpCallback httpCallback) {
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
			// All four paging fields are required. If one is missing, the method throws before any
			// entry is read.
			uiResponse.setPageNo(jsonObj.getInt("pageNo"));
			uiResponse.setPageSize(jsonObj.getInt("pageSize"));
			uiResponse.setTotalCount(jsonObj.getInt("totalCount"));
			uiResponse.setTotalPages(jsonObj.getInt("totalPages"));
			String elementsString = jsonObj.getString("elements");
			if (!TextUtils.isEmpty(elementsString)) {
				JSONArray jsonArray = new JSONArray(elementsString);
				if (jsonArray != null) {
					int length = jsonArray.length();
					// The list is created and set only when elements has at least one entry. An
					// empty page leaves data unset while the paging counts are still filled.
					if (length > 0) {
						List<SearchVO> searchVOList = new ArrayList<SearchVO>();
						for (int i = 0; i < length; i++) {
							SearchVO vo = new SearchVO();
							JSONObject object = (JSONObject) jsonArray.opt(i);
								// age, ccode, pcode and userId must be numeric. education,
								// maritalStatus, monthlyIncome, personHeight and job are kept as
								// text even if they arrive as numbers.
								vo.setAge(object.getInt("age"));
								vo.setCcode(object.getInt("ccode"));
								vo.setEducation(object.getString("education"));
								vo.setIcon(object.getString("icon"));
								vo.setMaritalStatus(object.getString("maritalStatus"));
								vo.setMonthlyIncome(object.getString("monthlyIncome"));
								vo.setPcode(object.getInt("pcode"));
								vo.setPersonHeight(object.getString("personHeight"));
								vo.setUserId(object.getInt("userId"));
								vo.setUserName(object.getString("userName"));
								vo.setJob(object.getString("job"));
								searchVOList.add(vo);
						}
						uiResponse.setData(searchVOList);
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
