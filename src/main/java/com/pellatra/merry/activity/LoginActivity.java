/*
 * Shows the login form and either restores saved credentials and logs in at once, when the
 * auto-login flag is 1, or waits for the login button. On the button it checks the mobile and
 * password, saves or clears the stored credentials to match the checkbox, and sends the
 * LoginRequest. The HTTP callbacks set the cached login state, and on success the "comeFlag" extra
 * decides whether to hand a result intent back to the caller or to start the next screen. Back,
 * whether the on-screen button or the key, resets the cached user id and returns to the home tab
 * activity.
 */
package com.pellatra.merry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.LoginRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.preference.LoginPreference;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.view.UpgradeDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback,UpgradeDialog.UpgradeCallback {
	private EditText mobileView;
	private EditText pwdView;
	private CheckBox accpetDeil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initUI();
	}

	private void initUI() {
		mobileView = (EditText) findViewById(R.id.mobile_view);
		pwdView = (EditText) findViewById(R.id.pwd_view);
		findViewById(R.id.register_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		findViewById(R.id.pwd_get_view).setOnClickListener(this);
		findViewById(R.id.login_view).setOnClickListener(this);
		
		accpetDeil=(CheckBox)findViewById(R.id.select_all);
	
		
		LoginPreference loginPreference=new LoginPreference(this);
		// Defaults to 0 when nothing is stored, so a first visit never auto-logs in.
		int isAutoLogin=loginPreference.getInt(LoginPreference.LoginPreferenceType.IS_AUTO_LOGIN.name(), 0);
		if(isAutoLogin==1){
			accpetDeil.setChecked(true);
			String username=loginPreference.getString(LoginPreference.LoginPreferenceType.LOGIN_MOBILE.name());
			String password=loginPreference.getString(LoginPreference.LoginPreferenceType.LOGIN_PASSWORD.name());
            
			mobileView.setText(username);
			pwdView.setText(password);
			// The stored values are sent without going through checkMobile, unlike a button press.
			sendLoginReq(username,password);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Starts every click with an action-less intent; only branches that set an action lead to
		// startActivity at the end.
		intent = new Intent();
		switch (v.getId()) {
		case R.id.back_view:
			intent = new Intent(
					"activity.newly.merry.hometabhostactivity");
			Cache.init(ctx).setUserId(0);
			finish();
			break;
		// This branch never sets an action, so it starts no activity here; navigation after login
		// happens in onHttpSuccess.
		case R.id.login_view:// 登录
			if (checkMobile() && !TextUtils.isEmpty(pwdView.getText().toString())) {
				if(accpetDeil.isChecked()){
					LoginPreference loginPreference=new LoginPreference(this);
					loginPreference.setInt(LoginPreference.LoginPreferenceType.IS_AUTO_LOGIN.name(), 1);
					loginPreference.setString(LoginPreference.LoginPreferenceType.LOGIN_MOBILE.name(), mobileView.getText().toString());
					loginPreference.setString(LoginPreference.LoginPreferenceType.LOGIN_PASSWORD.name(), pwdView.getText().toString());
				}else{
					// 取消自动登录: the saved flag and password go, the mobile stays
					LoginPreference loginPreference=new LoginPreference(this);
					loginPreference.setInt(LoginPreference.LoginPreferenceType.IS_AUTO_LOGIN.name(), 0);
					loginPreference.setString(LoginPreference.LoginPreferenceType.LOGIN_PASSWORD.name(), "");
				}
				sendLoginReq(mobileView.getText().toString(), pwdView
						.getText().toString());
			}
			break;

		case R.id.register_view:// 注册

			intent = new Intent(
					"activity.newly.merry.registeractivity");
			break;

		case R.id.pwd_get_view:// 密码重置
			intent.setAction(
					"activity.newly.merry.findpasswordactivity");
			break;

		default:
			break;
		}
		// Back starts the home tab even though finish() was already called in its branch.
		if (intent.getAction() != null)
			startActivity(intent);
	}

	private boolean checkMobile() {
		String mobile = mobileView.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			MsgUtil.toast(ctx, "请输入手机号");
		} else if (mobile.length() < 11) {
			MsgUtil.toast(ctx, "请输入正确的手机号码");
		} else {
			return true;
		}
		return false;
	}
   
	
	// 登录请求
	private void sendLoginReq(String mobile, String password) {
		LoginRequest request = new LoginRequest(ctx, 0, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", mobile);
		params.put("password", password);
		
		//签名 
		params.put("sign", "YOUR_APP_SIGN");
		
		// Sends the push registration id that WelcomeActivity stored in Cache at startup.
		params.put("register_id", Cache.init(ctx).getRegistrationId());
		// The 0 passed to the LoginRequest constructor is the backCode that comes back in
		// onHttpSuccess and onHttpError.
		request.start("Authc", R.string.login_str, params);
	}

	@Override
	public void onUpgradeComplete(int point) {
		Toast.makeText(this, "onUpgradeComplete", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		MsgUtil.toast(ctx, "登录成功");
		Cache.getCache().setLogin(true);
		

		// Missing extra reads as 0 and falls to the final else, which starts the home tab.
		int flag =getIntent().getIntExtra("comeFlag", 0);
		if(flag==3){
			intent = new Intent(
					"activity.newly.merry.messagelistactivity");
			// Flags 2, 3, 4, 5 and 7 only hand an intent with the matching action back to the
			// caller through setResult; the caller decides what to do with it.
			setResult(RESULT_OK, intent);
		}else if(flag==2){
			intent = new Intent(
					"activity.newly.merry.eventlisetactivity");
			setResult(RESULT_OK, intent);
		}else if(flag==4){
			intent = new Intent(
					"activity.newly.merry.helloactivity");
			setResult(RESULT_OK, intent);
		}else if(flag==5){
			intent = new Intent(
					"activity.newly.merry.qiuboactivity");
			setResult(RESULT_OK, intent);
		}else if(flag==6){
			 // Flag 6 is the only one that starts the next screen itself, here the nickname
			 // activity.
			 intent = new Intent(
					"activity.newly.merry.nicknameactivity");
			 startActivity(intent);
			 finish();
			 
		}else if(flag==7){
			intent = new Intent(
					"activity.newly.merry.weituoactivity");
			setResult(RESULT_OK, intent);
		}else{
			 intent = new Intent(
					"activity.newly.merry.hometabhostactivity");
			 startActivity(intent);
		}
		finish();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// The server's description is shown as-is and login is marked false, so WelcomeActivity
		// will not route straight to the home tab next time.
		MsgUtil.toast(ctx, desc);
		Cache.getCache().setLogin(false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		    if(keyCode == KeyEvent.KEYCODE_BACK){
                Cache.init(ctx).setUserId(0);
				intent = new Intent(
						"activity.newly.merry.hometabhostactivity");
				startActivity(intent);
				finish();
		    }
		    // The back key event is still passed on after this activity has finished and started
		    // the home tab.
		    return super.onKeyDown(keyCode,event);
		}
}
