/*
 * Fills the login form from the account picked in the drop-down: it closes the popup, records the
 * pick as userinfo_select, writes its username and password into the fields and re-enables the
 * username field.
 */
package com.sdk.aiqu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sdk.aiqu.domain.WancmsUserInfo;

class UserSelectItemClickListener implements AdapterView.OnItemClickListener {
    final NormalLoginActivity activity;

    UserSelectItemClickListener(NormalLoginActivity normalLoginActivity) {
        this.activity = normalLoginActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        activity.pw_select_user.dismiss();
        activity.userinfo_select = (WancmsUserInfo) activity.userLoginInfos.get(position);
        activity.et_username.setText(activity.userinfo_select.username);
        activity.et_pwd.setText(activity.userinfo_select.password);
        activity.et_username.setEnabled(true);
        // userInfo is updated too, though the login click rereads the fields before sending.
        activity.userInfo.username = activity.userinfo_select.username;
        activity.userInfo.password = activity.userinfo_select.password;
    }
}
