package com.pellatra.merry.http.handle;

import com.pellatra.merry.http.base.UIResponse;

/**
 * Result of a request, delivered on the main thread. backCode is the code the caller gave the
 * request; respCode is the server's error code or the transport status.
 */
public interface HttpCallback
{
	public void onHttpSuccess(int backCode, UIResponse data);

	public void onHttpError(int backCode, int respCode, String desc);
}
