/*
 * Hosts QiuBoSendFragment in content_layout and wires the title bar and back button. onCreate and
 * onActivityResult are the only callers of initPage, and each takes a different path depending on
 * the login state.
 */
package com.pellatra.merry.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;

/******************************************************
 * 我的秋波: the sent qiubo list (QiuBoSendFragment). Without a login, the login screen opens
 * first and the page is built only after it returns RESULT_OK.
 ******************************************************/
public class QiuBoListActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiubo_layout);
		if (!Cache.getCache().isLogin()) {
			intent = new Intent("activity.newly.merry.loginactivity");
			intent.putExtra("comeFlag", 5);
			// Request code 500 is the value onActivityResult checks for; comeFlag 5 is passed to
			// the login screen as it is.
			startActivityForResult(intent, 500);
		} else {
			initPage();
		}
	}

	private void initPage() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content_layout, QiuBoSendFragment.newInstance())
				.commit();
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login leaves the page without the fragment or listeners instead of closing
		// it.
		if (resultCode == RESULT_OK && requestCode == 500) {
			initPage();
		}
	}
}
