/*
 * Holds two forms on one screen: a new nickname, and a new password that needs the old one and the
 * new one typed twice. Each click is checked on the device first, and then send builds a JSON body
 * with the logged-in user name and the form's fields. That request goes to GetDataImpl's changePwd
 * or setNickName on a background AsyncTask. On success a password change also rewrites the account
 * saved on the device, and the toast and finish then run on the main thread.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.aiqu.db.UserDao;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's profile: a new nickname, or a new password given with the old one.
 */
public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * dialog_et is the nickname field.
     */
    private EditText et_nickname, et_old_pwd, et_new_pwd, et_repwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_change_info"));
        et_nickname = findViewById(MResource.getIdByName(this, "id", "dialog_et"));
        et_old_pwd = findViewById(MResource.getIdByName(this, "id", "et_old_pwd"));
        et_new_pwd = findViewById(MResource.getIdByName(this, "id", "et_new_pwd"));
        et_repwd = findViewById(MResource.getIdByName(this, "id", "et_repwd"));
        findViewById(MResource.getIdByName(this, "id", "btn_change")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "btn_sure")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "tv_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, and only three views are registered for clicks.
        int id = v.getId();
        if (id == MResource.getIdByName(this, "id", "tv_back")) {
            finish();
        } else if (id == MResource.getIdByName(this, "id", "btn_change")) {
            String nickname = et_nickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            } else {
                send(false, "nickname", nickname);
            }
        } else {
            // Reached only from btn_sure, the one other view registered here.
            String oldPwd = et_old_pwd.getText().toString().trim();
            String newPwd = et_new_pwd.getText().toString().trim();
            // Inputs are trimmed, so a field of spaces counts as empty, and spaces at either end
            // of a password are dropped.
            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
                Toast.makeText(this, "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
            } else if (!newPwd.equals(et_repwd.getText().toString().trim())) {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            } else {
                // Fields go as name/value pairs, so fields[3] is the new password.
                send(true, "oldpwd", oldPwd, "newpwd", newPwd);
            }
        }
    }

    /** Sends the account's name with the given fields to the password or the nickname call. */
    private void send(final boolean password, final String... fields) {
        // The server call and the database write run off the main thread. Reading
        // WancmsSDKAppService.userinfo.username throws NullPointerException if no userinfo is set.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("username", WancmsSDKAppService.userinfo.username);
                    // Steps by two over the pairs. For ("oldpwd", a, "newpwd", b) it puts oldpwd=a
                    // at i=0 and newpwd=b at i=2.
                    for (int i = 0; i < fields.length; i += 2) {
                        object.put(fields[i], fields[i + 1]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GetDataImpl data = GetDataImpl.getInstance(ChangeInfoActivity.this);
                ResultCode rc = password ? data.changePwd(object.toString()) : data.setNickName(object.toString());
                // Only on code 1; after a failure the old saved password is kept.
                if (password && rc.code == 1) {
                    // Saved as the login screen saves an account, so it fills in the new password.
                    UserDao dao = UserDao.getInstance(ChangeInfoActivity.this);
                    dao.deleteUser(WancmsSDKAppService.userinfo.username);
                    // The delete must come first, because the user name is UNIQUE and a second
                    // insert of the same name would not be stored.
                    dao.saveUser(WancmsSDKAppService.userinfo.username, fields[3]);
                }
                return rc;
            }

            @Override
            protected void onPostExecute(ResultCode rc) {
                // On a failure it shows the server's msg and keeps the screen open, so the player
                // can try again.
                Toast.makeText(ChangeInfoActivity.this, rc.code == 1 ? "修改成功" : rc.msg, Toast.LENGTH_SHORT).show();
                if (rc.code == 1) {
                    finish();
                }
            }
        }.execute();
    }
}
