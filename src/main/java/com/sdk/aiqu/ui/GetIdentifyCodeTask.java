/*
 * Requests an SMS verification code for the phone number held in the register screen's user info,
 * sending the JSON built from it to the data layer on a background thread. On a result code of 1
 * it starts a countdown on the get-code button and tells the user to check the phone; otherwise it
 * shows a short failure toast.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.CountDownTimerUtils;
import com.sdk.aiqu.util.GetDataImpl;

import org.json.JSONObject;

class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
    final RegisterActivity activity;

    GetIdentifyCodeTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {

        // Runs off the main thread, so the activity must already have created userinfo and stored
        // the phone number in it before this task is executed.
        JSONObject jsonObject = activity.userinfo.buildIdentifyJson();
        return GetDataImpl.getInstance(activity).getIdentifyCode(jsonObject.toString());

    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode.code == 1) {

            // 60000 ms in total with 1000 ms ticks gives 60 one-second steps on the button.
            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(activity, activity.btn_get_identifycode, 60000L, 1000L);
            countDownTimerUtils.start();
            Toast.makeText(activity, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, resultCode.password != null ? resultCode.password : "参数错误", Toast.LENGTH_SHORT).show();
        }

    }


}
