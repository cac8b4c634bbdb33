/*
 * Shows the price and description of one membership tier and lets the user continue with Alipay or
 * WeChat Pay. The tier arrives as the payId extra. For payId 5 the custom-amount screen is filled
 * in locally. For any other value a gradeInfo request fetches a PayDetailVO; onHttpSuccess fills
 * in the views and only then wires the two pay buttons. gotoNextPage forwards payId, the chosen
 * pay type and the stored vo to the payment activity.
 */
package com.pellatra.merry.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.http.PayDescRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.PayDetailVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

/***
 * 支付提示
 * 
 */
public class ServerPayDescActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	private int payId;
	/**
	 * Set only by onHttpSuccess; it stays null on the custom-amount path, so that path passes a
	 * null payDetailVO to the next screen.
	 */
	PayDetailVO vo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_pay_desc_layout);
		initUI();

	}

	/***
	 * 界面初始化
	 */
	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		// A missing extra gives 0, which is not the custom case and so goes to the request path.
		payId = getIntent().getIntExtra("payId", 0);
		if (payId == 5) {
			ImageView logo_view = (ImageView) findViewById(R.id.logo_view);
			ImageView payTypeView = (ImageView) findViewById(R.id.pay_type_view);
			TextView desc_view = (TextView) findViewById(R.id.desc_view);
			TextView nameView = (TextView) findViewById(R.id.name_view);
			findViewById(R.id.zfb_pay_btn).setOnClickListener(this);
			findViewById(R.id.weixin_pay_btn).setOnClickListener(this);
			logo_view.setBackgroundResource(R.drawable.custom_money_logo);
			payTypeView.setBackgroundResource(R.drawable.zidingyi_money_logo);
			desc_view.setText("自定义金额支付");
			nameView.setText("自定义金额支付");
		} else {
			loadData(payId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:// 返回
			finish();
			break;
		case R.id.zfb_pay_btn:// 支付宝
			gotoNextPage(1);
			break;
		case R.id.weixin_pay_btn:// 微信支付
			gotoNextPage(2);
			break;
		}
	}

	/***
	 * 跳转到支付界面
	 * 
	 * @param payType
	 *            1:支付宝 2:微信
	 */
	private void gotoNextPage(int payType) {
		intent = new Intent("activity.newly.merry.payactivity");
		Bundle bundle = new Bundle();
		bundle.putSerializable("payDetailVO", vo);
		intent.putExtra("payId", payId);
		intent.putExtra("payType", payType);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/***
	 * 加载数据
	 */

	private void loadData(int payId) {
		// The request code 1 is not checked by onHttpSuccess or onHttpError, which treat every
		// reply the same way.
		PayDescRequest request = new PayDescRequest(this,
				1, this);
		Map<String, Object> params = new HashMap<String, Object>();
		// The tier number is sent as "level", so payId 3 asks for level 3.
		params.put("level", payId);
		request.start("gradeInfo", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		vo = (PayDetailVO) data.getData();
		if (vo != null) {
			System.out.println("===getDesc===>>>>>>>>>>" + vo.getDesc());
			System.out.println("===getLevel===>>>>>>>>>>" + vo.getLevel());
			System.out.println("===getLevelName===>>>>>>>>>>"
					+ vo.getLevelName());
			System.out.println("===getPrice===>>>>>>>>>>" + vo.getPrice());
			ImageView logoView = (ImageView) findViewById(R.id.logo_view);
			ImageView payTypeView = (ImageView) findViewById(R.id.pay_type_view);
			TextView nameView = (TextView) findViewById(R.id.name_view);
			// Picks the tier's logo, banner and button text; for a payId outside 1 to 4, such as
			// 0, these keep their layout defaults while price and description are still set.
			switch (payId) {
			case 1:// 铂金会员
				logoView.setBackgroundResource(R.drawable.pay_bojin_logo);
				payTypeView
						.setBackgroundResource(R.drawable.bojin_desc_bg);
				nameView.setText("立即成为铂金会员");
				break;
			case 2:// 钻石会员
				logoView.setBackgroundResource(R.drawable.pay_zs_logo);
				payTypeView.setBackgroundResource(R.drawable.zshy_desc_bg);
				nameView.setText("立即成为钻石会员");
				break;
			case 3:// 高级会员
				logoView.setBackgroundResource(R.drawable.pay_highlever_logo);
				payTypeView.setBackgroundResource(R.drawable.gaoji_desc_bg);
				nameView.setText("立即成为高级会员");
				break;
			case 4:// 城市之星
				logoView.setBackgroundResource(R.drawable.pay_citystar_logo);
				payTypeView
						.setBackgroundResource(R.drawable.citystar_desc_bg);
				nameView.setText("立即成为城市之星");
				break;
			}
			((TextView) findViewById(R.id.money_desc_view)).setText(vo
					.getPrice());
			((TextView) findViewById(R.id.desc_view)).setText(vo.getDesc());
			// Paying is possible only after details arrive: after a failed request or null data
			// the buttons stay unwired.
			findViewById(R.id.zfb_pay_btn).setOnClickListener(this);
			findViewById(R.id.weixin_pay_btn).setOnClickListener(this);
		}

	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);

	}

}
