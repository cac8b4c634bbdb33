/*
 * Lets a user with a cached id change their mobile number, request a verification code for it, and
 * log in with mobile and password. Input is checked locally first: the mobile must have at least
 * 11 characters and the password must not be empty. Both requests report back to this activity,
 * and the back code each was created with selects the branch in onHttpSuccess and onHttpError: 0
 * for login, REVALIDATION_BACK_CODE for the code request. A successful code request starts a
 * 30-second countdown on the obtain button, driven by handler callbacks that share the index
 * field. A successful login opens the nickname screen, and back returns to the home tab host.
 */
package com.pellatra.merry.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.LoginRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

public class FillInPwdActivity extends BaseActivity implements View.OnClickListener,HttpCallback {
    private EditText accountView;
    private EditText mobileView;
    private EditText pwdView;
    private TextView toObtainView;
    private boolean clickMsg;
    /**
     * Seconds left in the countdown. It is decremented before it is shown, so the first label is
     * 29, and it is reset to 30 once it reaches 0.
     */
    private int index = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_in_pwd_layout);
        initUI();
    }

    private void initUI() {
        accountView = (EditText) findViewById(R.id.account_view);
        mobileView = (EditText) findViewById(R.id.mobile_view);
        pwdView = (EditText) findViewById(R.id.pwd_view);
        findViewById(R.id.login_view).setOnClickListener(this);
        findViewById(R.id.update_view).setOnClickListener(this);
        toObtainView = (TextView) findViewById(R.id.to_obtain_view);
        toObtainView.setOnClickListener(this);
        findViewById(R.id.back_view).setOnClickListener(this);
        //用户ID
        accountView.setText(Cache.init(ctx).getUserId() + "");
        //手机号
        mobileView.setText(Cache.init(ctx).getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_view:
            // Finishes after starting home, so this screen does not stay on the back stack.
            intent = new Intent("activity.newly.merry.hometabhostactivity");

            startActivity(intent);
            finish();
            break;
        case R.id.update_view:
            // Clears the field so a new number can be typed; sendVerReq sends whatever the field
            // holds as newMobile.
            mobileView.setText("");
            break;
        case R.id.to_obtain_view:
            if(checkMobile())
            sendVerReq(mobileView.getText().toString());
            break;
        case R.id.login_view:
            // An empty password gets its own toast even if the mobile is also wrong; the mobile is
            // checked only when a password is present.
            boolean isPassword = TextUtils.isEmpty(pwdView.getText().toString()) ? false : true;
            if(isPassword){
                if (checkMobile()&& isPassword) {
                    sendLoginReq(mobileView.getText().toString(),
                            pwdView.getText().toString());
                }
            }else{
                MsgUtil.toast(ctx,"密码不能为空");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends the cached user id together with the mobile to validate.
     */
    private void sendVerReq(String mobile) {
        // REVALIDATION_BACK_CODE routes the result to its branches of onHttpSuccess and
        // onHttpError.
        DefaultRequest request = new DefaultRequest(ctx, DefaultRequest.REVALIDATION_BACK_CODE, this);
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("userId",Cache.init(ctx).getUserId());
        params.put("newMobile",mobile);
        request.start("Revalidation", R.string.revalidation_str,params);
    }

    private void sendLoginReq(String mobile, String password) {
        // Back code 0 is what routes the login result to case 0 of both callbacks.
        LoginRequest request = new LoginRequest(ctx, 0, this);
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("mobile",mobile);
        params.put("password",password);
        params.put("userId",Cache.init(ctx).getUserId());
        request.start("MemberLogin", R.string.login_str,params);
    }

    /**
     * Only presence and a minimum length are checked: "1380013800" (10 chars) fails, while any 11
     * or more characters pass, digits or not. A failure shows the matching toast and returns
     * false.
     */
    private boolean checkMobile() {
        boolean result = false;

        String mobile = mobileView.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            MsgUtil.toast(ctx, "请输入手机号");
        } else if (mobile.length() < 11) {
            MsgUtil.toast(ctx, "请输入正确的手机号码");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        switch (backCode){
        case 0:
            MsgUtil.toast(ctx,"恭喜,登录成功");
            // After login the flow continues to the nickname screen.
            intent = new Intent("activity.newly.merry.nicknameactivity");
            startActivity(intent);
            finish();
            break;
        case DefaultRequest.REVALIDATION_BACK_CODE:
            MsgUtil.toast(ctx, "发送成功");
            // Starts the countdown; the button is disabled by the first tick, one second later.
            verificatCode();
            break;
        default:
            break;
        }
    }

    @Override
    public void onHttpError(int backCode,int respCode, String desc) {
        switch (backCode){
        case 0:
            MsgUtil.toast(ctx, desc);
            break;
        case DefaultRequest.REVALIDATION_BACK_CODE:
            MsgUtil.toast(ctx, desc);
            // Restores the button and its label so the user can ask for a code again.
            toObtainView.setClickable(true);
            toObtainView.setText("获取验证码");
            MsgUtil.toast(ctx, desc);
            break;
        default:break;
        }
    }

    /**
     * Counts down once per second on the verification button until it can be clicked again.
     */
    private void verificatCode() {
        // The handler belongs to the main thread, so ticks run there. Each tick posts the next one
        // by calling this method again, until index reaches 0. With index at 30, the ticks show 29
        // through 1 and then the retry label, about 30 seconds in all.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                index--;
                if (index == 0) {
                    toObtainView.setText("重新获取");
                    toObtainView.setClickable(true);
                    index = 30;
                } else {
                    if (toObtainView != null) {
                        toObtainView.setClickable(false);
                        toObtainView.setText(index + "(秒)");
                        verificatCode();
                    }
                }
            }
        }, 1000);
    }

}
