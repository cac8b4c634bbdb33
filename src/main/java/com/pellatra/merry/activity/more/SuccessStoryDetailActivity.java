/*
 * Shows one success story by id. The successId extra is sent in a SuccessStoryDetail request, and
 * onHttpSuccess fills in the title and text and adds a thumbnail for each comma-separated image
 * path. Tapping any thumbnail opens the image switcher with the whole path string.
 */
package com.pellatra.merry.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.http.SuccessStoryDetailRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SuccessStoryDetailVO;
import com.pellatra.merry.util.ImgUtil;
import com.pellatra.merry.util.MsgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/****
 * 成功案例详细介绍
 * 
 */
public class SuccessStoryDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_story_detail_layout);
		initUI();
	}

	private void initUI() {
		// A missing extra sends id 0.
		int successId = getIntent().getIntExtra("successId", 0);
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		loadData(successId);
	}

	/***
	 * 根据案例ID获取案例详情
	 * 
	 * @param successId
	 */
	private void loadData(int successId) {
		SuccessStoryDetailRequest request = new SuccessStoryDetailRequest(this,
				SuccessStoryDetailRequest.SUCCESS_STORY_DETAIL_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", successId);
		request.start("SuccessStoryDetail", R.string.in_loading, params);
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
		}
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		final SuccessStoryDetailVO vo = (SuccessStoryDetailVO) data
				.getData();
		if (vo != null) {
			((TextView) findViewById(R.id.success_title_view)).setText(vo
					.getTitle());
			((TextView) findViewById(R.id.content_view)).setText(vo
					.getContent());
			LinearLayout addLayout = (LinearLayout) findViewById(R.id.add_layout);
			// The paths come as one comma-separated string, so "a,b,c" yields three thumbnails in
			// that order.
			String photos[] = vo.getIconPaths().split(",");
			for (int i = 0; i < photos.length; i++) {
				// Each image gets its own wrapper layout, which is then appended to add_layout.
				LinearLayout layout = new LinearLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				ImageView imageView = new ImageView(context);
				// These pixel sizes replace MATCH_PARENT before the params are attached, so every
				// thumbnail is 220 by 280 pixels.
				params.width = 220;
				params.height = 280;
				layout.addView(imageView, params);
				// Loaded through Universal Image Loader with options built from the user_default
				// drawable.
				ImageLoader.getInstance().displayImage(photos[i],
						imageView, ImgUtil.getOptions(R.drawable.user_default));
				addLayout.addView(layout);
				// Adds 20 pixels of left padding inside each image view.
				imageView.setPadding(20, 0, 0, 0);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("activity.newly.merry.imageswitcheractivity");
						// All paths go to the switcher rather than the tapped index, so every
						// thumbnail opens the same set.
						intent.putExtra("photos", vo.getIconPaths());
						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
	}
}
