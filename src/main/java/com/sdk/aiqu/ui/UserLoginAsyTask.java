/*
 * Sends the activity's current userInfo to the login endpoint off the main thread. Back on the
 * main thread, it closes the progress dialog and, on code 1, stores the account locally, publishes
 * user data to WancmsSDKAppService and opens TrumpetActivity; any other outcome shows a toast.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.aiqu.db.UserDao;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONObject;

public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
    final NormalLoginActivity activity;

    public UserLoginAsyTask(NormalLoginActivity normalLoginActivity) {
        this.activity = normalLoginActivity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // userInfo must have been created by initData and filled by the click or register path
        // before execute.
        JSONObject jsonObject = activity.userInfo.buildJson(activity);
        return GetDataImpl.getInstance(activity).login(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode rs) {
        super.onPostExecute(rs);
        // Dismissal is guarded and its exceptions are swallowed, so a failure here cannot skip the
        // result handling below.
        if (DialogUtil.isShowing()) {
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (rs != null && rs.code == 1) {
            //保存用户信息到数据库
            if (!UserDao.getInstance(activity).hasUser(rs.username)) {
                UserDao.getInstance(activity).saveUser(rs.username, rs.password);
            } else {
                UserDao.getInstance(activity).deleteUser(rs.username);
                UserDao.getInstance(activity).saveUser(rs.username, rs.password);
            }

            // This shares the activity's object rather than copying it, so the username and age
            // set next also change activity.userInfo.
            WancmsSDKAppService.userinfo = activity.userInfo;
            WancmsSDKAppService.userinfo.username = rs.username;
            if (!TextUtils.isEmpty(rs.age)) {
                WancmsSDKAppService.userinfo.age = rs.age;
            } else {
                // A missing age is stored as "-1".
                WancmsSDKAppService.userinfo.age = "-1";
            }
            WancmsSDKAppService.holiday = rs.holiday;
            //进入喇叭界面
            Intent intent = new Intent(activity, TrumpetActivity.class);
            intent.putExtra("isRz", rs.rz);
            // The screen's result comes back to NormalLoginActivity.onActivityResult under
            // NORMAL_LOGIN, where TRUMPET_RESULT ends the login.
            activity.startActivityForResult(intent, NormalLoginActivity.NORMAL_LOGIN);
            activity.overridePendingTransition(MResource.getIdByName(activity, "anim", "zoomin"),
                    MResource.getIdByName(activity, "anim", "zoomout"));

        } else {
            // A null result or an empty server message falls back to a generic parameter-error
            // text.
            Toast.makeText(activity, rs == null || TextUtils.isEmpty(rs.msg) ? "参数错误" : rs.msg, Toast.LENGTH_SHORT).show();
        }


    }
}
