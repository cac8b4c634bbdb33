/*
 * Asks the server to text a new password to a mobile number, then opens the fill-in-password
 * screen. recoverPwdReq subclasses DefaultRequest so that, when the reply code is 0, the userId in
 * the reply data is kept before the usual success handling runs. onHttpSuccess then stores that id
 * and the number in Cache for the next screen.
 */
package com.pellatra.merry.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.HttpResponse;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: 新密码以短信发送到注册手机, 然后到填写密码页登录
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {
	private EditText mobileView;
	/**
	 * Kept from the click so it can be cached once the reply arrives.
	 */
	private String mobile;
	/**
	 * Set inside the request subclass; it stays at its previous value, 0 at first, when the reply
	 * code is not 0.
	 */
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_layout);
		initUI();
	}

	private void initUI() {
		mobileView = (EditText) findViewById(R.id.mobile_view);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.get_pwd_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.get_pwd_view:
			if (checkMobile()) {
				mobile = mobileView.getText().toString();
				recoverPwdReq(mobile);
			}
			break;
		}
	}

	private boolean checkMobile() {
		String mobile = mobileView.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			MsgUtil.toast(ctx, "请输入手机号");
		} else if (mobile.length() < 11) {
			MsgUtil.toast(ctx, "请输入正确的手机号码");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 找回密码
	 */
	private void recoverPwdReq(String mobile) {
		DefaultRequest request = new DefaultRequest(ctx,
				DefaultRequest.RECOVER_PASSWORD_CODE, this) {
			@Override
			public void onSuccess(HttpResponse response) {
				// 回复的 data 带有会员的 userId, 填写密码页的请求要用它
				try {
					if (response.getCode() == 0) {
						// A missing userId or unparsable data throws JSONException, which goes to
						// onFail(10000) instead of the success path.
						userId = new JSONObject(response.getData()).getInt("userId");
					}
					// Called after storing the id, so userId is already set for any callback the
					// base handling makes.
					super.onSuccess(response);
				} catch (JSONException e) {
					e.printStackTrace();
					onFail(10000);
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		request.start("RecoverPassword", R.string.in_sending, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		MsgUtil.toast(ctx, "新密码已发送到您的手机");
		// 填写密码页显示缓存的会员 ID 和手机号
		Cache.init(ctx).setUserId(userId);
		Cache.init(ctx).setMobile(mobile);
		// An implicit action opens the next screen, and intent is a field inherited from
		// BaseActivity.
		intent = new Intent("activity.newly.merry.fillinpwdactivity");
		startActivity(intent);
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
	}
}
