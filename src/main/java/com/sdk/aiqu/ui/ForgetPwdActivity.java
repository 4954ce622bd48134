/*
 * Runs a two-step password reset from one click listener, which tells the back link, the code
 * button and the confirm button apart by view id or identity. The code button posts the phone
 * number off the main thread and, on success, starts a 60-second countdown on itself. The confirm
 * button sends the phone, code and new password together, and closes the screen once the server
 * answers code 1. Both requests go through the shared GetDataImpl singleton, and each shows its
 * outcome as a toast in onPostExecute on the main thread.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.CountDownTimerUtils;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password: the player proves the phone account with an SMS code and sets a new password.
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The views are bound in onCreate and read on every click; onClick compares the clicked view
     * with btn_get_identifycode by reference.
     */
    private EditText et_username, et_yzm, et_pwd;
    private Button btn_get_identifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_forget_pwd"));
        et_username = findViewById(MResource.getIdByName(this, "id", "et_username"));
        et_yzm = findViewById(MResource.getIdByName(this, "id", "et_yzm"));
        et_pwd = findViewById(MResource.getIdByName(this, "id", "et_pwd"));
        btn_get_identifycode = findViewById(MResource.getIdByName(this, "id", "btn_get_identifycode"));
        btn_get_identifycode.setOnClickListener(this);
        // The confirm and back views are not kept in fields, because onClick recognises the back
        // view by id and treats every other view as confirm.
        findViewById(MResource.getIdByName(this, "id", "btn_sure")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is read once before branching so both requests use the same trimmed text; the
        // back branch reads it but ignores it.
        final String phone = et_username.getText().toString().trim();
        if (v.getId() == MResource.getIdByName(this, "id", "tv_back")) {
            finish();
        } else if (v == btn_get_identifycode) {
            // The check is on length alone, so an empty field (length 0) or a 10-character number
            // is rejected before any request is made.
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                return;
            }
            final WancmsUserInfo user = new WancmsUserInfo();
            user.username = phone;
            // The request runs in doInBackground off the main thread, and only onPostExecute
            // touches views.
            new AsyncTask<Void, Void, ResultCode>() {
                @Override
                protected ResultCode doInBackground(Void... voids) {
                    return GetDataImpl.getInstance(ForgetPwdActivity.this).getIdentifyCode(user.buildIdentifyJson().toString());
                }

                @Override
                protected void onPostExecute(ResultCode rc) {
                    // Code 1 means the code was sent; the countdown keeps the button disabled for
                    // 60000 ms, updating every 1000 ms, so the player can't ask again at once.
                    if (rc.code == 1) {
                        new CountDownTimerUtils(ForgetPwdActivity.this, btn_get_identifycode, 60000L, 1000L).start();
                        Toast.makeText(ForgetPwdActivity.this, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
                    } else {
                        // On failure getIdentifyCode copies the server's msg into password, so
                        // this shows the server's text, or the fixed network message when the code
                        // is -1.
                        Toast.makeText(ForgetPwdActivity.this, rc.password, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } else {
            final String code = et_yzm.getText().toString().trim();
            final String password = et_pwd.getText().toString().trim();
            // Fields are checked in the order phone, code, password, and only the first empty one
            // is reported; the phone's length is not checked on this path.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            } else {
                new AsyncTask<Void, Void, ResultCode>() {
                    @Override
                    protected ResultCode doInBackground(Void... voids) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("phone", phone);
                            object.put("code", code);
                            object.put("password", password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return GetDataImpl.getInstance(ForgetPwdActivity.this).forgetPwd(object.toString());
                    }

                    @Override
                    protected void onPostExecute(ResultCode rc) {
                        // Success shows a fixed message and finishes the screen; any other code
                        // shows rc.msg, which is the network message when the request itself
                        // failed.
                        Toast.makeText(ForgetPwdActivity.this, rc.code == 1 ? "密码已重置，请用新密码登录" : rc.msg, Toast.LENGTH_SHORT).show();
                        if (rc.code == 1) {
                            finish();
                        }
                    }
                }.execute();
            }
        }
    }
}
