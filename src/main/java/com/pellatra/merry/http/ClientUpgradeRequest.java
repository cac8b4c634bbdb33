/*
 * Reads an upgrade record from the server into an UpgradeVO, holding the version number, download
 * path, name and text. It delivers the record through an HttpCallback, tagged with backCode. A
 * reply code of 0 leads to parsing; any other code is forwarded with the server's description.
 */
package com.pellatra.merry.http;

import android.content.Context;
import android.text.TextUtils;

import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.UpgradeVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUpgradeRequest extends BaseRequest
{
	private int backCode;
	
	public static final int UPGRADE_BACK_CODE = 0x000;

	private HttpCallback httpCallback;

	/**
	 * backCode is returned unchanged on every callback. httpCallback must not be null.
	 */
	public ClientUpgradeRequest(Context context, int backCode,
			HttpCallback httpCallback)
	{
		super(context);
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(HttpResponse response)
	{
		if (response.getCode() == 0)
		{

			try
			{
				UIResponse resp = parse(response.getData());
				httpCallback.onHttpSuccess(backCode, resp);
			} catch (JSONException e)
			{
				e.printStackTrace();
				// 10000: response could not be parsed
				onFail(10000);
			}
		} else
		{
			httpCallback.onHttpError(backCode, response.getCode(), response.getDesc());
		}

	}

	private UIResponse parse(String data) throws JSONException
	{
		UIResponse response = new UIResponse();
		// Empty data returns a UIResponse without an UpgradeVO, still reported as success.
		if (!TextUtils.isEmpty(data))
		{
			JSONObject dataJson = new JSONObject(data);
			UpgradeVO vo = new UpgradeVO();
			vo.setVersionCode(dataJson.getInt("versionCode"));
			// The server key versionPath is stored through setDownPath.
			vo.setDownPath(dataJson.getString("versionPath"));
			vo.setVersionName(dataJson.getString("versionName"));
			vo.setVersionText(dataJson.getString("versionText"));
			response.setData(vo);
		}
		return response;
	}

	@Override
	public void onFail(int statusCode)
	{
		httpCallback.onHttpError(backCode, statusCode, getDesc(statusCode));
	}

}
