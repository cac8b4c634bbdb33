/*
 * Loads the user's own monologue and saves a new one. loadData asks RelationshipDetail with the
 * user's id on both sides, and the reply fills the edit box. The save button sends the trimmed
 * text with HeartIntroSave, and a success reply closes the screen. Both replies arrive in
 * onHttpSuccess and are told apart by backCode.
 */
package com.pellatra.merry.activity.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.RelationShipDetailRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.RelationShipDetailVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 内心独白
 */
public class HeartOutroActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	private EditText outroView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hreat_outro_layout);
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.save_view).setOnClickListener(this);
		outroView = (EditText) findViewById(R.id.outro_view);
		loadData();
	}

	private void loadData() {
		RelationShipDetailRequest request = new RelationShipDetailRequest(this, RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		// The same id as userId, so the detail returned is the user's own.
		params.put("otherUserId", Cache.init(ctx).getUserId());
		request.start("RelationshipDetail", R.string.in_loading, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:
			finish();
			break;
		case R.id.save_view:
			String outro = outroView.getText().toString().trim();
			// Blank or whitespace-only text stops here with a toast, and nothing is sent.
			if (TextUtils.isEmpty(outro)) {
				MsgUtil.toast(ctx, "请输入内心独白");
				break;
			}
			DefaultRequest req = new DefaultRequest(this, DefaultRequest.HEART_SAVE_CODE, this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", Cache.init(ctx).getUserId());
			params.put("heartDetail", outro);
			req.start("HeartIntroSave", R.string.sub_str, params);
			break;
		}
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case RelationShipDetailRequest.RELATION_SHIP_DETAIL_CODE:
			RelationShipDetailVO vo = (RelationShipDetailVO) data.getData();
			// A null reply leaves the box as laid out, and the user can still type and save.
			if (vo != null) {
				outroView.setText(vo.getHeartDetail());
			}
			break;
		case DefaultRequest.HEART_SAVE_CODE:
			MsgUtil.toast(ctx, "保存成功");
			finish();
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Load and save errors alike only show the server's text.
		MsgUtil.toast(ctx, desc);
	}
}
