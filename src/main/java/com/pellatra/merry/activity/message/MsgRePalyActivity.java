/*
 * Lets the user write a reply with a title and a body, then posts it to the server as EmailReply.
 * The message id, receiver id and sid come from the extras of the Intent that opened this
 * activity, so the caller must supply them. onClick handles the title bar, the back button and the
 * send button. A reply that succeeds closes the screen; one that fails keeps the screen open and
 * shows the error.
 */
package com.pellatra.merry.activity.message;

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

public class MsgRePalyActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback {

	private EditText replyTitleView, replyContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_reply_layout);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		replyTitleView = (EditText) findViewById(R.id.replyTitleView);
		replyContentView = (EditText) findViewById(R.id.replyContentView);
		findViewById(R.id.send_entrust_view).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent on each click means only an action set during this click is started
		// below.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.send_entrust_view:
			String replyTitle = ((EditText) findViewById(R.id.replyTitleView))
					.getText().toString().trim();
			String replyContent = ((EditText) findViewById(R.id.replyContentView))
					.getText().toString().trim();
			// Both fields are trimmed first, so text made only of spaces counts as empty and
			// nothing is sent.
			if (TextUtils.isEmpty(replyTitle) || TextUtils.isEmpty(replyContent)) {
				MsgUtil.toast(ctx, "标题和内容不能为空");
			} else {
				saveRequest(replyTitle, replyContent);
			}
			break;
		default:
			break;
		}
		if (intent.getAction() != null) {
			startActivity(intent);
		}
	}

	private void saveRequest(String title, String content) {
		DefaultRequest request = new DefaultRequest(this, DefaultRequest.REPLY_CONTECT_CODE, this);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		params.put("replyTitle", title);
		params.put("replyContent", content);
		// Missing extras become 0 for the two ids and null for sid.
		params.put("msgId", getIntent().getIntExtra("msgId", 0));
		params.put("recieverUserId",
				getIntent().getIntExtra("recieverUserId", 0));
		params.put("sid",
				getIntent().getStringExtra("sid"));
		request.start("EmailReply", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// backCode is not checked, since this activity issues only the REPLY_CONTECT_CODE request.
		MsgUtil.toast(ctx, "回复成功");
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// The activity stays open with the typed text, so the user can send again.
		MsgUtil.toast(ctx, desc);
	}
	
}
