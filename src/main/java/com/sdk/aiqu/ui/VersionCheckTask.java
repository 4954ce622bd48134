/*
 * Asks the server, off the main thread, for the newest version number using the agent id, game id
 * and device type, then compares it with the installed version code. A newer version opens the
 * update dialog with UpdateDialogCallback; every other outcome attaches the login screen's click
 * handlers directly.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckTask extends AsyncTask<Void, Void, ResultCode> {
    final NormalLoginActivity activity;

    VersionCheckTask(NormalLoginActivity normalLoginActivity) {
        this.activity = normalLoginActivity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSON errors here are only logged, so the request can go out with fewer fields.
            jsonObject.put("cpsId", WancmsSDKAppService.agentid);
            jsonObject.put("gid", WancmsSDKAppService.gameid);
            jsonObject.put("type", WancmsSDKAppService.dm.deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(activity).getVersionCode(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode.code == 1) {
            try {
                JSONObject jsonObject = new JSONObject(resultCode.data);
                int curCode = AppUtil.getVersionCode(activity);
                int newCode = jsonObject.getInt("version");
                // E.g. installed 12 against server 13 shows the dialog; installed 13 against 13 or
                // 12 does not.
                if (curCode < newCode) {
                    DialogUtil.updateDialog(activity, jsonObject.getString("text"), new UpdateDialogCallback(this, jsonObject));
                } else {
                    activity.setClickEvents();
                    LogUtils.e("你的版本已经是最新的了");
                }
            } catch (JSONException e) {
                activity.setClickEvents();
                e.printStackTrace();
            }
        } else {
            activity.setClickEvents();
        }
    }
}
