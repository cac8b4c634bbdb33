/*
 * Changes the login password. comparePwd checks the three fields, and only if they pass does
 * updatePwdReq send the user ID with the old and new passwords. Success shows a toast and closes
 * the screen. An error shows the server's description and keeps the screen open so the fields can
 * be edited and resubmitted.
 */
package com.pellatra.merry.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class PasswordUpdateActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {
	private EditText oldPwdView, newPwdView, newPwdAgainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_update_layout);
		initUI();
	}

	private void initUI() {
		oldPwdView = (EditText) findViewById(R.id.old_pwd_view);
		newPwdView = (EditText) findViewById(R.id.new_pwd_view);
		newPwdAgainView = (EditText) findViewById(R.id.new_pwd_again_view);
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.sure_update_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The inherited intent is replaced on each click. The check after the switch starts it
		// only if an action was set, and no case here sets one.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.sure_update_view://确定新密码，发送请求
			if(comparePwd()){
				// Sends the same trimmed text that comparePwd checked.
				updatePwdReq(oldPwdView.getText().toString().trim(),newPwdView.getText().toString().trim());
			}
			break;
		}
		if (intent.getAction() != null) {
			startActivity(intent);
		}
	}

	/**
	 * Checks run in order and only the first failure is shown. They test the trimmed text, which
	 * the request sends.
	 */
	private boolean comparePwd() {
		// Stays false unless every check passes. New "abc " and confirm "abc" count as a match
		// because both are trimmed.
		boolean valid = false;
		String oldPwd = oldPwdView.getText().toString().trim();
		String newPwd = newPwdView.getText().toString().trim();
		String newPwdAgain = newPwdAgainView.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			MsgUtil.toast(ctx, "原密码不可为空");
		} else if (TextUtils.isEmpty(newPwd)) {
			MsgUtil.toast(ctx, "新密码不可为空");
		} else if (TextUtils.isEmpty(newPwdAgain)) {
			MsgUtil.toast(ctx, "确认密码不可为空");
		} else if (!newPwd.equals(newPwdAgain)) {
			MsgUtil.toast(ctx, "两次新密码输入的不正确");
		} else {
			valid = true;
		}
		return valid;

	}
	/**
	 * 密码修改
	 */
	private void updatePwdReq(String oldPwd, String newPwd) {
		// UPDATE_PASSWORD_CODE is not checked in onHttpSuccess, so any success from this screen
		// toasts and closes it.
		DefaultRequest req = new DefaultRequest(ctx, DefaultRequest.UPDATE_PASSWORD_CODE, this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Cache.init(ctx).getUserId());
		// The old password goes under the key "password" and the new one under "newPwd".
		map.put("password", oldPwd);
		map.put("newPwd", newPwd);
		req.start("PasswordUpdate",R.string.sub_str, map);
		
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		MsgUtil.toast(ctx, "密码修改成功");
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// The screen stays open so the user can correct the input and submit again.
		MsgUtil.toast(ctx, desc);
		
	}
}
