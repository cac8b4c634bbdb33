/*
 * Membership service menu where each tier row opens the payment description screen with a payId
 * naming the tier; the title bar and back view are handled apart. isClick compares a payId against
 * the comma-separated numbers in the cached power string.
 */
package com.pellatra.merry.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.util.MsgUtil;

/****
 * 服务界面
 * 
 */
public class ServerActivity extends BaseActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_layout);
		initUI();
	}

	/***
	 * 界面初始化
	 */
	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.heigh_lever_layout).setOnClickListener(this);
		findViewById(R.id.zanshi_layout).setOnClickListener(this);
		findViewById(R.id.bojing_layout).setOnClickListener(this);
		findViewById(R.id.city_star_layout).setOnClickListener(this);
		findViewById(R.id.custom_value_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click, even for the title bar and back view, and stored in the field
		// inherited from the base activity so isClick can reuse it.
		intent = new Intent("activity.newly.merry.serverpaydescactivity");
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:// 返回
			finish();
			break;
		case R.id.heigh_lever_layout:// 高级会员
			// payId values read by ServerPayDescActivity: 1 platinum, 2 diamond, 3 senior, 4 city
			// star, 5 custom amount.
			intent.putExtra("payId", 3);
			startActivity(intent);
			break;
		case R.id.zanshi_layout:// 钻石会员
			intent.putExtra("payId", 2);
			startActivity(intent);
			break;
		case R.id.bojing_layout:// 铂金会员
			intent.putExtra("payId", 1);
			startActivity(intent);
			break;
		case R.id.city_star_layout:// 城市之星
			intent.putExtra("payId", 4);
			startActivity(intent);
			break;
		case R.id.custom_value_layout:// 自定义支付
			intent.putExtra("payId", 5);
			startActivity(intent);
			break;
		}
	}

	private void isClick(int payId) {
		String[] array = Cache.init(ctx).getPower().split(",");
		for (int i = 0; i < array.length; i++) {
			// Each entry must parse as an int, or Integer.valueOf throws NumberFormatException.
			int num = Integer.valueOf(array[i]);
			if(num == payId){
				MsgUtil.toast(ctx, "您已购买过该会员,无需购买");
			}else{
				intent.putExtra("payId", payId);
				startActivity(intent);
			}
		}
	}

}
