/*
 * Sends the user's feedback text. The save button reads the trimmed text, rejects it when empty,
 * and posts it with the cached user id as CustomerFeedbackPost. A successful reply shows a toast
 * and closes the screen; an error shows its description and keeps the screen open.
 */
package com.pellatra.merry.activity.more;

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

/********************************************************************************
 * 意见反馈
 ********************************************************************************/

public class OnlineFeedbackActivity extends BaseActivity 
	implements View.OnClickListener, HttpCallback {
	/**
	 * Set from the text field just before saveRequest, which reads it.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_feedback_layout);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.save_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Replaced on every click, so any action it held before this click is dropped.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.save_view:
			content = ((EditText) findViewById(R.id.outro_view)).getText()
					.toString().trim();
			// Trimming first means text made only of spaces counts as empty.
			if(!TextUtils.isEmpty(content)){
				saveRequest();
			} else {
				MsgUtil.toast(ctx, "反馈内容不能为空");
			}
			break;
		}
		if (intent.getAction() != null) {
			startActivity(intent);
		}
	}

	/**
	 * 提交反馈内容
	 */
	private void saveRequest() {
		// ONLINE_FEEDBACK_CODE is not checked by either callback.
		DefaultRequest request = new DefaultRequest(OnlineFeedbackActivity.this, DefaultRequest.ONLINE_FEEDBACK_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		params.put("askContent", content);
		request.start("CustomerFeedbackPost", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// Any backCode counts as success, so each successful reply closes the screen.
		MsgUtil.toast(ctx, "提交成功");
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// The screen and the typed text stay, so the user can submit again.
		MsgUtil.toast(ctx, desc);
	}
}
