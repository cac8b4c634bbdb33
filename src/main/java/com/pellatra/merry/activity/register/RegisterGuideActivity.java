/*
 * Registration through dialogs: tapping either sex layout records sex 0 or 1 and asks for the
 * mobile number in a PersonEditDialog. A valid number opens an EditDatePickerDialog. Both dialogs
 * report through onEdit, and MOBILE_CODE or BIRTH_CODE says which one answered. The birthday must
 * be more than 216 months back before the register request is sent. On success the login flag, sex
 * and mobile are cached, and sex 1 goes on to the perfect-info screen while sex 0 starts the
 * questions at index 0.
 */
package com.pellatra.merry.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.ChannelCache;
import com.pellatra.merry.http.RegisterRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.util.ScreenUtil;
import com.pellatra.merry.view.EditDatePickerDialog;
import com.pellatra.merry.view.PersonEditDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterGuideActivity extends BaseActivity implements View.OnClickListener,PersonEditDialog.EditListener,HttpCallback{

	/**
	 * Held between the mobile dialog and the birthday step, because onEdit for the birthday
	 * receives only the date.
	 */
	private String mobile;
	
	private int sex;
	
	private String birthDay = "";
	
	/**
	 * Request codes handed to the dialogs and matched in onEdit, so they must differ from each
	 * other.
	 */
	public static final int MOBILE_CODE = 1;
	
	public static final int BIRTH_CODE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_guide_layout);
		initUI();
	}
	
	/**
	 * 
	 * 初始化页面
	 *    
	 */
	private void initUI(){
		// The logo is the screen width less 100 pixels wide and one sixth of the screen height.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this)-100,ScreenUtil.getScreenHeight(this)/6,1.0f);
		LinearLayout logoView = (LinearLayout) findViewById(R.id.logo_view);
		logoView.setLayoutParams(lp);
		findViewById(R.id.nan_layout).setOnClickListener(this);
		findViewById(R.id.nv_layout).setOnClickListener(this);
		findViewById(R.id.login_view).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_view:
			Intent intent = new Intent("activity.newly.merry.loginactivity");
			startActivity(intent);
			finish();
			break;
		case R.id.nan_layout:
			sex = 0;
			showEditDialog(MOBILE_CODE, "注册手机号码", "");
			break;
		case R.id.nv_layout:
			sex = 1;
			showEditDialog(MOBILE_CODE, "注册手机号码", "");
			break;
		}
	}
	
	/**
	 * 弹出输入框
	 * @param title
	 * @param value
	 */
	private void showEditDialog(int backCode,String title,String value){
		PersonEditDialog dialog = new PersonEditDialog(context,this,backCode);
		dialog.setTitleTxt(title);
		dialog.setValue(value);
		dialog.show();
	}
	
	@Override
	public void onEdit(int backCode, String value) {
		switch (backCode) {
		case MOBILE_CODE:
			// Exactly 11 characters are required; anything else shows a toast and the mobile
			// dialog is not reopened.
			if(!TextUtils.isEmpty(value)&&value.length()==11){
				mobile = value;
				// The picker opens at this fixed date and returns its value to onEdit with
				// BIRTH_CODE.
				EditDatePickerDialog dateDialog = new EditDatePickerDialog(this,"1988-09-25",this,BIRTH_CODE);
				dateDialog.show();
			}else{
				MsgUtil.toast(context, "请填写注册的手机号码");
			}
			break;
		case BIRTH_CODE:
			isTrueAage(value);
			break;
		}
	}

	/**
	 * 验证年龄
	 * @param birthday
	 */
	private void isTrueAage(String birthday){
		System.out.println("===d======>>>>>>>"+birthday);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		Date date2 = new Date();
		try {
			Date date = sdf.parse(birthday);
			// Whole-month difference ignoring the day, as in the register form: 217 months passes,
			// 216 does not.
			int n = (date2.getYear() - date.getYear()) * 12 + (date2.getMonth() - date.getMonth());
			if(n>216){	
				registerReq(mobile, birthday, sex);
			}else{
				MsgUtil.toast(context, "选择的年龄要大于18岁");
				// Reopens the picker at the rejected date so the user can adjust it.
				EditDatePickerDialog dateDialog = new EditDatePickerDialog(this,birthday,this,BIRTH_CODE);
				dateDialog.show();			
			}
		} catch (ParseException e) {
			 // A date that cannot be parsed shows no toast and sends nothing.
			 e.printStackTrace();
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
		System.out.println("=====birthday=======>>>>>>"+birthday);
		params.put("birthDate", birthday);
		params.put("sex", sex);
		params.put("channelId", ChannelCache.init(this).getChannelCode());
		params.put("register_id", Cache.init(ctx).getRegistrationId());
		request.start("Register", R.string.register_str, params);
	}
	
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		MsgUtil.toast(ctx, "恭喜,注册成功");
		Cache.init(ctx).setLogin(true);
		Cache.init(ctx).setSex(sex);
		Cache.init(ctx).setMobile(mobile);
		// Sex 1 goes to the perfect-info screen, and sex 0 goes to the first question with index
		// 0.
		if(sex==1){
			intent = new Intent("activity.newly.merry.perfectinfoactivity");
		}else{
			intent = new Intent("activity.newly.merry.questionactivity");
			Bundle bundle = new Bundle();
			bundle.putInt("index", 0);
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// The server's description is shown; the user must start again from the sex choice to
		// retry.
		MsgUtil.toast(ctx, desc);
	}
}
