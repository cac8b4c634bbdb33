/*
 * Loads four hobby texts with HobbiesInterest, shows them in four edit boxes, and sends all four
 * back trimmed with HobbiesInterestSave. A save reply closes the screen. Both replies arrive in
 * onHttpSuccess, separated by backCode, and an error from either only shows the server's message.
 */
package com.pellatra.merry.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.HobbiesInterestRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.HobbiesInterestVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 兴趣爱好
 */
public class HobbiesInterestsActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	private EditText sportView, musicView, filmView, activityView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hobbies_interests_layout);
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.save_view).setOnClickListener(this);
		sportView = (EditText) findViewById(R.id.like_sport_view);
		musicView = (EditText) findViewById(R.id.like_music_view);
		filmView = (EditText) findViewById(R.id.like_film_view);
		activityView = (EditText) findViewById(R.id.like_activity_view);
		loadData();
	}

	private void loadData() {
		HobbiesInterestRequest request = new HobbiesInterestRequest(this,
				HobbiesInterestRequest.HOBBIES_INTERES_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		request.start("HobbiesInterest", R.string.in_loading, params);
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
			// No field is required; a blank box is sent as an empty string, with no check before
			// the request.
			DefaultRequest req = new DefaultRequest(this, DefaultRequest.INTEREST_SAVE_CODE, this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", Cache.init(ctx).getUserId());
			params.put("likeSport", sportView.getText().toString().trim());
			params.put("likeMusic", musicView.getText().toString().trim());
			params.put("likeFilm", filmView.getText().toString().trim());
			params.put("likeActivity", activityView.getText().toString().trim());
			req.start("HobbiesInterestSave", R.string.sub_str, params);
			break;
		}
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case HobbiesInterestRequest.HOBBIES_INTERES_CODE:
			HobbiesInterestVO vo = (HobbiesInterestVO) data.getData();
			// A null reply leaves all four boxes as laid out, so saving then sends whatever the
			// user typed.
			if (vo != null) {
				sportView.setText(vo.getLikeSport());
				musicView.setText(vo.getLikeMusic());
				filmView.setText(vo.getLikeFilm());
				activityView.setText(vo.getLikeActivity());
			}
			break;
		case DefaultRequest.INTEREST_SAVE_CODE:
			MsgUtil.toast(ctx, "保存成功");
			finish();
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
	}
}
