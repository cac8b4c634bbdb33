/*
 * Screen where the user writes a free-text request about another user and sends it. The send
 * button reads the text and rejects it if blank, and otherwise posts a DeputeContact request.
 * Success shows a toast and closes the screen, while an error shows the server's description. The
 * title bar dials through BaseActivity.call, and back closes the screen.
 */
package com.pellatra.merry.activity.luck;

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

public class EntrustActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	private String content;// 委托

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrust_layout);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.send_entrust_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click gets a fresh intent with no action, and none of these cases sets one, so the
		// check below starts nothing here.
		intent = new Intent();
		switch (v.getId()) {
			case R.id.title_bar_view:
				call();
				break;
			case R.id.back_view:
				finish();
				break;
			case R.id.send_entrust_view:
				// The text is trimmed, so input of only spaces becomes "" and is refused with a
				// toast.
				content = ((EditText) findViewById(R.id.outro_view)).getText().toString().trim();

				if (!TextUtils.isEmpty(content)) {
					saveRequest();
				} else {
					MsgUtil.toast(ctx, "委托内容不能为空");
				}
				break;
			default:
				break;
		}
		if (intent.getAction() != null) {
			startActivity(intent);
		}
	}

	// 委托
	private void saveRequest() {
		DefaultRequest request = new DefaultRequest(this, DefaultRequest.HONGNIANG_CONTECT_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());//自己的ID
		params.put("content", content);//委托的内容
		// Read from the launching intent, and 0 is sent if the extra is missing.
		params.put("otherUserId", getIntent().getIntExtra("otherUserId", 0));//对方的ID
		request.start("DeputeContact", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		MsgUtil.toast(ctx, "发送成功");
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
	}

}
