/*
 * Static contact page. The back view closes it, and the hotline view calls the inherited call(),
 * the same action other screens bind to their title bar.
 */
package com.pellatra.merry.activity.more;

import android.os.Bundle;
import android.view.View;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_layout);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.contact_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.contact_view:// 客服电话
			call();
			break;
		}
	}
}
