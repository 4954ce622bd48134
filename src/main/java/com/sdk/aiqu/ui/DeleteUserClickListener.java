/*
 * Deletes one saved account from the account drop-down: it clears the login fields if they show
 * that account, removes it from the database and from the activity's in-memory list, then
 * refreshes the list.
 */
package com.sdk.aiqu.ui;

import android.view.View;

import com.sdk.aiqu.db.UserDao;
import com.sdk.aiqu.domain.WancmsUserInfo;

class DeleteUserClickListener implements View.OnClickListener {
    final PwAdapter adapter;
    final int position;

    DeleteUserClickListener(PwAdapter pwAdapter, int position) {
        this.adapter = pwAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity.et_username.getText().toString().trim().equals(((WancmsUserInfo) adapter.activity.userLoginInfos.get(position)).username)) {
            adapter.activity.et_username.setText("");
            adapter.activity.et_pwd.setText("");
        }
        // The username is read here, before the list removal below, because removing an entry
        // shifts every later entry down one position.
        UserDao.getInstance(adapter.activity).deleteUser(((WancmsUserInfo) adapter.activity.userLoginInfos.get(position)).username);
        adapter.activity.userLoginInfos.remove(position);
        if (adapter.activity.pw_adapter != null)
            adapter.activity.pw_adapter.notifyDataSetChanged();
    }
}
