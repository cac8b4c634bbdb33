/*
 * Shows either one membership level or a free-amount payment chosen on an earlier screen, takes
 * the payment through PayClient, and reports a paid result to the server. The intent's payId,
 * payType and optional PayDetailVO decide the logo, name, price and channel label in initUI. Each
 * confirm click sets amount and starts PayClient.pay, whose callback calls paySuccessReq. The
 * server's reply arrives in onHttpSuccess, which updates the cached power list and closes the
 * screen. amount is shared between the click and the save request, so it must be set before
 * paySuccessReq runs.
 */
package com.pellatra.merry.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import billing.PayClient;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.PayDetailVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

/***
 * 支付: 显示所选会员等级和价格, 通过支付宝或微信支付, 支付成功后保存到服务器
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback {

	/**
	 * Sent to the server as "level"; values 1 to 4 pick a level logo and any other value picks the
	 * free-amount logo. It is 0 when the intent has no extra.
	 */
	private int payId;
	/**
	 * Payment channel: 2 shows the 微信支付 label, and any other value (default 1) shows the 支付宝
	 * label. It is passed unchanged to PayClient and to the save request.
	 */
	private int payType;
	private PayDetailVO vo;
	/**
	 * Set on each confirm click from the fixed price or the typed text, then read by
	 * paySuccessReq. It is kept as a string, with no numeric check here.
	 */
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		payId = getIntent().getIntExtra("payId", 0);
		payType = getIntent().getIntExtra("payType", 1);
		// 自定义金额(payId 5)时为 null
		vo = (PayDetailVO) getIntent().getSerializableExtra("payDetailVO");
		initUI();
	}

	private void initUI() {
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.pay_sure_view).setOnClickListener(this);
		ImageView logoView = (ImageView) findViewById(R.id.logo_view);
		TextView nameView = (TextView) findViewById(R.id.name_view);
		switch (payId) {
		case 1:// 铂金会员
			logoView.setBackgroundResource(R.drawable.pay_bojin_logo);
			break;
		case 2:// 钻石会员
			logoView.setBackgroundResource(R.drawable.pay_zs_logo);
			break;
		case 3:// 高级会员
			logoView.setBackgroundResource(R.drawable.pay_highlever_logo);
			break;
		case 4:// 城市之星
			logoView.setBackgroundResource(R.drawable.pay_citystar_logo);
			break;
		default:
			logoView.setBackgroundResource(R.drawable.custom_money_logo);
			break;
		}
		// With a PayDetailVO the price is fixed; without one the price row hides and the
		// free-amount input shows, which onClick reads later.
		if (vo != null) {
			nameView.setText(vo.getLevelName());
			((TextView) findViewById(R.id.price_view)).setText(vo.getPrice());
		} else {
			nameView.setText("自定义金额支付");
			findViewById(R.id.price_view).setVisibility(View.GONE);
			findViewById(R.id.custom_value_layout).setVisibility(View.VISIBLE);
		}
		TextView payTypeView = (TextView) findViewById(R.id.pay_type_view);
		if (payType == 2) {
			payTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixin, 0, 0, 0);
			payTypeView.setText("微信支付");
		} else {
			payTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zhifubao, 0, 0, 0);
			payTypeView.setText("支付宝支付");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.pay_sure_view:
			if (vo != null) {
				amount = vo.getPrice();
			} else {
				// The free amount is the trimmed text; blank input stops here with a toast, so
				// PayClient is never called with an empty amount.
				amount = ((EditText) findViewById(R.id.money_view)).getText()
						.toString().trim();
				if (TextUtils.isEmpty(amount)) {
					MsgUtil.toast(ctx, "请输入支付金额");
					return;
				}
			}
			// PayClient reports back only a paid flag, and the server save runs only when it is
			// true.
			PayClient.pay(this, payType, amount, new PayClient.Callback() {
				public void onPayResult(boolean paid) {
					if (paid) {
						paySuccessReq();
					} else {
						MsgUtil.toast(ctx, "支付未完成");
					}
				}
			});
			break;
		}
	}

	/**
	 * 支付成功, 保存到服务器
	 */
	private void paySuccessReq() {
		DefaultRequest request = new DefaultRequest(ctx,
				DefaultRequest.PAY_SUCCESS_SAVE_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.init(ctx).getUserId());
		params.put("level", payId);
		params.put("payType", payType);
		params.put("money", amount);
		request.start("PaySuccessSave", R.string.sub_str, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// 会员等级加入 power(逗号分隔, "0" 为未开通), 个人中心据此点亮徽章; 自定义金额不是会员等级
		if (vo != null) {
			String power = Cache.init(ctx).getPower();
			if (TextUtils.isEmpty(power) || "0".equals(power)) {
				power = String.valueOf(payId);
			} else if (!("," + power + ",").contains("," + payId + ",")) {
				power = power + "," + payId;
			}
			Cache.init(ctx).setPower(power);
		}
		MsgUtil.toast(ctx, "支付成功");
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// A failed save only shows the server's text and leaves the screen open.
		MsgUtil.toast(ctx, desc);
	}
}
