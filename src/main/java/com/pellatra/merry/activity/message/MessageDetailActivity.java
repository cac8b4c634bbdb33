/*
 * Shows one message. It reads a MessageVO from the starting intent, requests that message's
 * details by id, and fills the title, time and content views when the reply arrives. Leaving
 * through the back view or the back key sends a status broadcast carrying the list index, the type
 * and a status of 1, so the list screen's receiver can update that row. The reply button checks
 * the cached power string and opens either the reply screen or the service screen.
 */
package com.pellatra.merry.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.MsgDetailInfoRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.MessageVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {
	/**
	 * Action shared with MessageListActivity.MessageStatusChangeReceiver, which ignores broadcasts
	 * with any other action.
	 */
	public static final String MY_NEW_LIFEFORM = "NEW_LIFEFORM";
	/**
	 * Message passed in under the msgVo extra; its id, sender id and sid feed both the detail
	 * request and the reply intent.
	 */
	private MessageVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_detail_layout);
		initUI();
	}

	private void initUI() {

		vo = (MessageVO) this.getIntent().getSerializableExtra("msgVo");
		// The detail request starts before the click listeners are set; its result arrives later
		// through onHttpSuccess or onHttpError.
		getMsgDetailByIdRequest(vo.getId());
		this.findViewById(R.id.title_top_layout)
				.setOnClickListener(MessageDetailActivity.this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.right_view).setOnClickListener(this);
		// The status broadcast is built once here and sent unchanged on each exit; index and type
		// are copied from the incoming intent and default to 0 when absent.
		this.intent = new Intent(MY_NEW_LIFEFORM);
		intent.putExtra("index", getIntent().getIntExtra("index", 0));
		intent.putExtra("msgStatus", 1);
		intent.putExtra("type", getIntent().getIntExtra("type", 0));
	}

	private void getMsgDetailByIdRequest(int msgId) {
		MsgDetailInfoRequest request = new MsgDetailInfoRequest(ctx, 1, this);
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("msgId", msgId);

		request.start("MessageDetail", 0, params);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_view:
			sendBroadcast(intent);
			finish();
			break;
		case R.id.right_view:// 回复信息
			// Replying is allowed only when the power string contains at least one of the digits 1
			// to 4. A null or empty string, or one such as "5", shows a toast, opens the service
			// screen and closes this one.
			String power = Cache.init(this.ctx).getPower();
			if (TextUtils.isEmpty(power)
					|| !((power.contains("1") || power.contains("2")
							|| power.contains("3") || power.contains("4")))) {
				MsgUtil.toast(ctx, "您的权限不够，请开通权限!");
				Intent serverIntent = new Intent(
						"activity.newly.merry.serveractivity");
				startActivity(serverIntent);
				finish();
			} else {// 消息回复
				Intent replyIntent = new Intent(
						"activity.newly.merry.msgrepalyactivity");
				replyIntent.putExtra("msgId", vo.getId());
				// The sender id is converted to an Integer here, so a non-numeric value throws
				// NumberFormatException.
				replyIntent.putExtra("recieverUserId",
						Integer.valueOf(vo.getSendUserId()));
				replyIntent.putExtra("sid", vo.getSid());
				this.startActivity(replyIntent);
			}
			break;
		case R.id.title_top_layout:
			call();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The status broadcast is sent before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendBroadcast(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// This local vo shadows the field. The reply fills the views, but the reply button keeps
		// using the message from the intent.
		MessageVO vo = (MessageVO) data.getData();
		((TextView) findViewById(R.id.msg_title_view)).setText(vo.getTitle());
		((TextView) findViewById(R.id.create_time_view)).setText(vo
				.getCreateTime());
		((TextView) findViewById(R.id.content_view)).setText(vo.getContent());
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// On failure only the server's description is shown, and none of the detail views is
		// filled.
		MsgUtil.toast(ctx, desc);
	}

}
