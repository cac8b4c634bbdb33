/*
 * Collects a nickname, submits it with the cached user id, and on success stores it as the cached
 * user name. Every way out (the back view, the hardware back key and a successful submit) calls
 * back() to start the home tab host and then finishes. An error only toasts the server's
 * description and leaves the screen open for another try.
 */
package com.pellatra.merry.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.Map;

public class NickNameActivity extends BaseActivity implements
        View.OnClickListener, HttpCallback {
    private EditText nicknameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_nickname_layout);
        initUI();
    }

    private void initUI() {
        nicknameView = (EditText) findViewById(R.id.nickname_view);
        findViewById(R.id.back_view).setOnClickListener(this);
        findViewById(R.id.sub_nickname_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_view:
            back();
            finish();
            break;
        case R.id.sub_nickname_view:
            // Only emptiness is checked, so a name of spaces is still sent.
            if (!TextUtils.isEmpty(nicknameView.getText().toString())) {
                sendNickNameReq(nicknameView.getText()
                        .toString());
            } else {
                MsgUtil.toast(ctx,
                        "请完善昵称");
            }
            break;

        default:
            break;
        }
    }

    private void sendNickNameReq(String nickName) {
        // Both callbacks here act the same for any code.
        DefaultRequest request = new DefaultRequest(ctx, DefaultRequest.SUB_NICKNAME_BACK_CODE, this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", Cache.init(ctx).getUserId());
        map.put("userName", nickName);
        request.start("SubNikeName", R.string.sub_str, map);
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        MsgUtil.toast(ctx,
                "提交成功");
        // The cached name is read from the field when the response arrives.
        Cache.init(ctx)
                .setUserName(
                        nicknameView.getText().toString());
        back();
        finish();
    }

    @Override
    public void onHttpError(int backCode, int respCode, String desc) {
        MsgUtil.toast(ctx, desc);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After home is started, the key event still goes on to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only starts the home activity; callers finish this one themselves.
     */
    private void back() {
        intent = new Intent("activity.newly.merry.hometabhostactivity");
        startActivity(intent);
    }

}
