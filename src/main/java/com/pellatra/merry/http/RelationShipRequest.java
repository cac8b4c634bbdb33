/*
 * Parses the relationship list reply into a list of RelationShipVO entries, each holding a user
 * id, icon path and user name. The list is delivered through onHttpSuccess under backCode.
 * Exceptions during parse become onFail(10000), while a non-zero reply code or a transport failure
 * goes straight to onHttpError.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.RelationShipVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationShipRequest extends BaseRequest {
	public static final int RELATION_SHIP_CODE = 0;
	private int backCode;
	private HttpCallback httpCallback;
	
	public RelationShipRequest(Context ctx,int backCode,HttpCallback httpCallback) {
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
		 // The list is created before the data check. Any non-empty data yields a list in the
		 // response, which is empty when elements is blank or an empty array. Empty data leaves
		 // data unset.
		 List<RelationShipVO> relationShipVOList = new ArrayList<RelationShipVO>();
		if (!TextUtils.isEmpty(data)) {
			JSONObject jsonObj = new JSONObject(data);
			
			// elements is fetched as a string and re-parsed as a JSONArray. A missing elements key
			// throws and ends in onFail(10000).
			String elementsString = jsonObj.getString("elements");
			if (!TextUtils.isEmpty(elementsString))
			{
				JSONArray jsonArray = new JSONArray(elementsString);
				if (jsonArray != null)
				{
					int length = jsonArray.length();
					if (length > 0)  
					{
						for (int i = 0; i < length; i++)
						{
							RelationShipVO vo = new RelationShipVO();
							// Each entry must be a JSON object. Any other entry fails this cast,
							// and onSuccess catches the ClassCastException the same way as a JSON
							// error.
							JSONObject object = (JSONObject) jsonArray.opt(i);
							vo.setUserId(object.getInt("userId"));
							vo.setIconPath(object.getString("iconPath"));
							vo.setUserName(object.getString("userName"));
							relationShipVOList.add(vo);
						}
					}
				}
			}
			uiResponse.setData(relationShipVOList);
		}
		return uiResponse;
	}
	
	@Override
	public void onFail(int statusCode) {
		httpCallback.onHttpError(backCode,statusCode,getDesc(statusCode));
	}
}
