/*
 * Shows a fixed list of payment account rows. Each row is inflated from the banksArray string
 * resource and gets an icon chosen by its position. The screen makes no requests and keeps no
 * state; back closes it and the title bar runs call().
 */
package com.pellatra.merry.activity.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;

/**
 * 资金信息
 */
public class MoneyInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_info_layout);
		iniUI();
	}

	private void iniUI() {
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		//填充布局
		String[] banksArry = ctx.getResources().getStringArray(R.array.banksArray);
		addLayout(banksArry);
	}
	/**
	 * 填充布局
	 */
	private void addLayout(String[] banksArry) {
		LinearLayout addLayout = (LinearLayout) findViewById(R.id.add_layout);
		LayoutInflater factory = LayoutInflater.from(this);
		// The icon depends only on index i, so the order of entries in banksArray must match the
		// cases below.
		for(int i=0; i<banksArry.length; i++){
			// Each string in the array gets its own inflated row.
			View view = factory.inflate(R.layout.bank_info_item_layout, null);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon_view);
			TextView contentView = (TextView) view.findViewById(R.id.content_view);
			contentView.setText(banksArry[i]);
			// Positions past 14 get text but no icon, because the default case sets nothing.
			// Positions 12 and 13 use the same drawable.
			switch (i) {
			case 0://农行
				iconView.setBackgroundResource(R.drawable.nh);
				break;
			case 1://工行
				iconView.setBackgroundResource(R.drawable.gh);
				break;
			case 2:
				iconView.setBackgroundResource(R.drawable.jianshe);
				break;
			case 3://邮政
				iconView.setBackgroundResource(R.drawable.youzheng);
				break;
			case 4://中国银行
				iconView.setBackgroundResource(R.drawable.chinhang);
				break;
			case 5:
				iconView.setBackgroundResource(R.drawable.bank);
				break;
			case 6:
				iconView.setBackgroundResource(R.drawable.zh);
				break;
			case 7:
				iconView.setBackgroundResource(R.drawable.jh);
				break;
			case 8:
				iconView.setBackgroundResource(R.drawable.huishang);
				break;
			case 9:
				iconView.setBackgroundResource(R.drawable.xingyongshe);
				break;
			case 10://民生银行
				iconView.setBackgroundResource(R.drawable.mingsheng);
				break;
			case 11://浦发银行
				iconView.setBackgroundResource(R.drawable.pufa);
				break;
			case 12://支付宝
				iconView.setBackgroundResource(R.drawable.zhifubao);
				break;
			case 13://支付宝
				iconView.setBackgroundResource(R.drawable.zhifubao);
				break;
			case 14://微信
				iconView.setBackgroundResource(R.drawable.weixin);
				break;
			default:
				break;
			}
			// Rows are appended in array order.
			addLayout.addView(view);
		}
		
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
}
