/*
 * Sends the phone registration to the data layer on a background thread, with the request built as
 * JSON from the screen's user info, and handles the reply on the main thread. The progress dialog
 * shown before launch is closed first. A result code of 1 stores the returned account name and
 * password in the activity's static fields, hands them back to the caller with REGISTER_RESULT,
 * and closes the screen. Other codes show the server message, and a null result shows a fallback
 * message and also closes the screen.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;

import org.json.JSONObject;

class MobileRegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {
    final RegisterActivity activity;

    MobileRegisterAsyTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {

        // userinfo already carries the phone number saved at the get-code tap and the password and
        // code set just before launch.
        JSONObject jsonObject = activity.userinfo.buildJson(activity);
        return GetDataImpl.getInstance(activity).mobileRegister(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        try {
            // Dismissal errors are only logged, so a failure here does not block the result
            // handling below.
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
                // The extras repeat the static fields so the calling activity can read the new
                // credentials straight from the result intent.
                activity.setResult(RegisterActivity.REGISTER_RESULT, intent);
                activity
                        .finish();
            } else {
                String result = "参数错误";
                if (resultCode != null) {
                    result = resultCode.msg;
                }
                Toast.makeText(activity, result, Toast.LENGTH_SHORT)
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
