package com.pellatra.merry.http.base;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pellatra.merry.R;
import com.pellatra.merry.view.LoadDialog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 请求基类: posts to server_url + method and hands the reply envelope to onSuccess, or a status
 * to onFail (0: no connection, 10000: the reply could not be read). Callbacks run on the main
 * thread.
 */
public abstract class BaseRequest
{
	/** Shared by every request; requests are tagged with their Context so a screen can cancel its own. */
	public static AsyncHttpClient http = new AsyncHttpClient();

	private Context ctx;
	/** true: form-encoded params; false: the body set by setBody, posted as text/plain. */
	private boolean isNormal = true;
	private String body;
	private LoadDialog loadDialog;

	public BaseRequest(Context ctx)
	{
		this.ctx = ctx;
	}

	public void setNormal(boolean isNormal)
	{
		this.isNormal = isNormal;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	/**
	 * loadingMsgRes 0 runs the request without the loading dialog. params may be null.
	 */
	public void start(String method, int loadingMsgRes, Map<String, Object> params)
	{
		String url = ctx.getString(R.string.server_url) + method;
		if (loadingMsgRes != 0)
		{
			loadDialog = new LoadDialog(ctx, R.style.LoadDialog, loadingMsgRes);
			loadDialog.show();
		}
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper())
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				dismissDialog();
				HttpResponse response;
				try
				{
					response = new HttpResponse(new String(responseBody, "UTF-8"));
				} catch (JSONException e)
				{
					onFail(10000);
					return;
				} catch (UnsupportedEncodingException e)
				{
					onFail(10000);
					return;
				}
				BaseRequest.this.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				dismissDialog();
				onFail(statusCode);
			}
		};
		if (isNormal)
		{
			RequestParams requestParams = new RequestParams();
			if (params != null)
			{
				for (Map.Entry<String, Object> entry : params.entrySet())
				{
					if (entry.getValue() != null)
					{
						requestParams.put(entry.getKey(), entry.getValue().toString());
					}
				}
			}
			http.post(ctx, url, requestParams, handler);
		}
		else
		{
			http.post(ctx, url, new StringEntity(body, "UTF-8"), "text/plain", handler);
		}
	}

	private void dismissDialog()
	{
		if (loadDialog != null && loadDialog.isShowing())
		{
			loadDialog.dismiss();
		}
	}

	/**
	 * 状态码对应的提示信息
	 */
	public String getDesc(int statusCode)
	{
		switch (statusCode)
		{
		case 10000:
			return "数据解析错误";
		case 0:
			return "网络连接失败，请检查网络";
		default:
			return "服务器繁忙，请稍后再试(" + statusCode + ")";
		}
	}

	public abstract void onSuccess(HttpResponse response);

	public abstract void onFail(int statusCode);
}
