/*
 * Registration form with a mobile field, a birthday chosen from a date picker, a terms checkbox
 * and two register buttons that send sex 0 or 1. A button runs checkMobile, checkXy and
 * checkBirthday in that order, and the first check that fails shows a toast and stops the rest.
 * When all pass, the register request goes out with the channel code and the cached registration
 * id. On success the chosen sex is cached and the login action is started with comeFlag 6.
 */
package com.pellatra.merry.activity.register;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.ChannelCache;
import com.pellatra.merry.http.RegisterRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,HttpCallback{

	private EditText mobileView;
	private TextView birthdayView;
	/**
	 * Taken when the screen is created and used only to open the date picker at that day.
	 */
	private Calendar cd = Calendar.getInstance();
	
	/**
	 * Kept because onHttpSuccess receives no request parameters, so the sex is stored here just
	 * before the request.
	 */
	private int sexVal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initUI();
	}
	
	/**
	 * 初始化页面
	 */
	private void initUI(){
		findViewById(R.id.login_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.man_register).setOnClickListener(this);
		findViewById(R.id.woman_register).setOnClickListener(this);
		mobileView = (EditText) findViewById(R.id.mobile_view);
		birthdayView = (TextView) findViewById(R.id.birthday_view);
		LinearLayout birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
		// The birthday row uses its own listener, not this class's onClick.
		birthdayLayout.setOnClickListener(dateOnclick);
	}
	
	/**
	 * 
	 * 验证选择协议
	 */
	private boolean checkXy(){
		CheckBox accpetDeil = (CheckBox) findViewById(R.id.select_all);
		if(!accpetDeil.isChecked()){
			MsgUtil.toast(ctx, "注册条款未被选中");
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * @Title: checkMobile 
	 * @Description:验证手机号
	 * @return boolean
	 */
	private boolean checkMobile(){
		String mobile = mobileView.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			MsgUtil.toast(ctx, "请输入手机号");
			return false;
		}else if(mobile.length()<11){
			MsgUtil.toast(ctx, "请输入正确的手机号码");
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * @Title: checkBirthday 
	 * @Description: 验证出生日期
	 * @return boolean
	 */
	private boolean checkBirthday(){
		// The text is set only by the date picker after an accepted date, so it stays empty until
		// one is picked.
		String birthday = birthdayView.getText().toString();
		if(TextUtils.isEmpty(birthday)){
			MsgUtil.toast(ctx, "请输入出生日期");
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * @Fields dateOnclick 
	 * @Description: 出生日期选择事件
	 */
	View.OnClickListener dateOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
				@SuppressLint("SimpleDateFormat")
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
					// The picker's month is zero-based, hence +1; day and month are not
					// zero-padded, e.g. "1990-3-7", which the yyyy-MM-dd pattern still parses.
					String dateStr = year + "-" + (monthOfYear + 1) + "-"
							+ dayOfMonth;
					try {
						Date date2 = new Date();
						Date date = sdf.parse(dateStr);
						// Counts whole calendar months and ignores the day; getYear and getMonth
						// are offset the same way for both dates, so the offsets cancel.
						int n = (date2.getYear() - date.getYear()) * 12 + (date2.getMonth() - date.getMonth());
						// Must be strictly over 18 years (216 months): a birth 18 years and 1
						// month back gives 217 and passes, while exactly 18 years gives 216 and is
						// rejected.
						if(n>216){	
							birthdayView.setText(year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
						}else{
							// On rejection the birthday text keeps its previous value.
							Toast.makeText(ctx, "选择的年龄要大于18岁", Toast.LENGTH_LONG).show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}					
				}
			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd
					.get(Calendar.DAY_OF_MONTH)).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.login_view:
			// Started after the switch, not here.
			intent = new Intent("activity.newly.merry.loginactivity");
			break;
		case R.id.man_register:
			// Nested so the checks run in order and only the first failing one shows its toast.
			if(checkMobile()){
				if(checkXy()){
					if(checkBirthday()){
						sexVal = 0;
						// The mobile is trimmed here, though checkMobile measured the untrimmed
						// text.
						registerReq(mobileView.getText().toString().trim(), birthdayView.getText().toString(), 0);
					}
				}
			}
			break;
		case R.id.woman_register:
			if(checkMobile()){
				if(checkXy()){
					if(checkBirthday()){
						sexVal = 1;
						registerReq(mobileView.getText().toString().trim(), birthdayView.getText().toString(), 1);
					}
				}
			}
			break;
		}
		// Only login_view assigns intent in this switch; it is started here, after the switch, and
		// dropped so that a later click does not start it again.
		if(intent!=null){
			startActivity(intent);
			intent = null;
		}
	}

	/**
	 * 
	 * @Title: registerReq 
	 * @Description: 用户注册
	 * @param mobile
	 * @param birthday
	 * @param sex
	 */
	private void registerReq(String mobile,String birthday,int sex){
		RegisterRequest request = new RegisterRequest(this, RegisterRequest.REGISTER_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("birthDate", birthday);
		params.put("sex", sex);
		params.put("channelId", ChannelCache.init(this).getChannelCode());
		// Both ids come from local caches, not from user input.
		params.put("register_id", Cache.init(ctx).getRegistrationId());
		request.start("Register", R.string.register_str, params);
	}
	
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		MsgUtil.toast(ctx, "恭喜,注册成功");
		// Stored so later screens know the registered sex.
		Cache.init(ctx).setSex(sexVal);
		intent = new Intent("activity.newly.merry.loginactivity");
		// The registration request passes REGISTER_CODE, but this callback ignores backCode and always
		// opens the login screen.
		intent.putExtra("comeFlag", 6);
		startActivity(intent);
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// The form stays filled in, so the user can correct it and tap again.
		MsgUtil.toast(ctx, desc);
	}
}
