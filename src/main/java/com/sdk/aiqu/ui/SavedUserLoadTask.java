/*
 * Reads the saved account from the local database off the main thread and, back on the main
 * thread, puts its username and password into the login fields.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sdk.aiqu.db.UserDao;
import com.sdk.aiqu.domain.WancmsUserInfo;

class SavedUserLoadTask extends AsyncTask<Void, Void, WancmsUserInfo> {
    final NormalLoginActivity activity;

    SavedUserLoadTask(NormalLoginActivity normalLoginActivity) {
        this.activity = normalLoginActivity;
    }

    @Override
    protected WancmsUserInfo doInBackground(Void... params) {
        WancmsUserInfo ui = null;
        try {
            // Any database exception is logged and treated as no saved account.
            ui = UserDao.getInstance(activity).getSavedUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ui;
    }

    @Override
    protected void onPostExecute(WancmsUserInfo ui) {
        super.onPostExecute(ui);
        // Fields are filled only when both name and password are present; activity.userInfo is not
        // touched, since the login click reads the fields again.
        if (ui != null && !TextUtils.isEmpty(ui.username) && !TextUtils.isEmpty(ui.password)) {
            activity.et_username.setText(ui.username);
            activity.et_pwd.setText(ui.password);
        }
    }
}
