/*
 * Shows the app's version name, read through DeviceUtil, after a 版本： prefix. The back view is the
 * only clickable view and closes the screen.
 */
package com.pellatra.merry.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.util.DeviceUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		findViewById(R.id.back_view).setOnClickListener(this);
		((TextView) findViewById(R.id.ver_view)).setText("版本：" + DeviceUtil.getVersionName(ctx));
	}

	@Override
	public void onClick(View v) {
		// back_view is the only view given this listener, so this check is the whole handler.
		if (v.getId() == R.id.back_view) {
			finish();
		}
	}
}
