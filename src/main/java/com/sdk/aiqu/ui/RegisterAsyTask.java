/*
 * Performs account-and-password registration for the register screen. The user info is serialized
 * to JSON and sent to the data layer on a background thread, and the reply is handled on the main
 * thread after the progress dialog is closed. Success, a result code of 1, publishes the returned
 * credentials in the activity's static fields and hands them to the caller with REGISTER_RESULT
 * before finishing.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;

import org.json.JSONObject;

/**
 * 注册
 */
class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {
    final RegisterActivity activity;

    RegisterAsyTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {

        // The username and password were written into userinfo by the normal-mode submit branch
        // just before this task was executed.
        JSONObject jsonObject = activity.userinfo.buildJson(activity);
        return GetDataImpl.getInstance(activity).register(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        try {
            // Errors while closing the dialog are only logged, so the result handling still runs.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultCode != null) {
            if (resultCode.code == 1) {

                RegisterActivity.isSelfRegister = true;
                RegisterActivity.username = resultCode.username;
                RegisterActivity.pwd = resultCode.password;

                Intent intent = new Intent();
                intent.putExtra("username", RegisterActivity.username);
                intent.putExtra("pwd", RegisterActivity.pwd);
                activity.setResult(RegisterActivity.REGISTER_RESULT, intent);
                activity
                        .finish();
            } else {
                // Other codes keep the screen open so the user can correct the input; the toast
                // shows the server message, or a fixed parameter-error text when it is null.
                Toast.makeText(activity, resultCode.msg != null ? resultCode.msg : "参数错误", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Reached only when no reply came back, so the fixed server-error text is shown and
            // the screen closes.
            String result = resultCode != null ? resultCode.msg : "服务器内部错误，请您联系客服";
            Toast.makeText(activity, result, Toast.LENGTH_SHORT)
                    .show();
            activity.finish();

        }

    }

}
