/*
 * Shows the signed-in user's sub-accounts from the server, lets the user add one, and hands the
 * chosen one back to the calling screen. Setup in onCreate may first show an identity dialog, then
 * loads the list and a notice board, each on its own AsyncTask. AsyncTask work runs off the UI
 * thread and the results are applied in onPostExecute. Tapping a row runs an emulator-policy
 * check, then doLogin. doLogin writes the chosen account into the shared
 * WancmsSDKAppService.userinfo, may record a login time, and returns the row's username, login
 * time and sign via setResult before finishing. Both lists share one instance with the adapter, so
 * they are only changed in place.
 */
package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.domain.EmulatorCheckCallback;
import com.sdk.aiqu.domain.LoginTimeStampInfo;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.TrumpetResult;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.Logger;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.Md5Util;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.BindCallback;
import com.sdk.aiqu.view.CancelCallback;
import com.sdk.aiqu.view.IdentifyDialog;
import com.sdk.aiqu.view.NoticeDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own list item listener, so a row tap goes straight to onItemClick with the
 * row position.
 */
public class TrumpetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Result code sent to setResult in both cases. On success the intent carries username,
     * logintime and sign. When the list fails to load it carries an empty username and the server
     * msg.
     */
    public static final int TRUMPET_RESULT = 900;
    private TextView tvUsername;
    private TextView tv_exchange;
    private ListView lvTrumpet;
    private TextView tv_explain;
    /**
     * Raw list of TrumpetResult.DataBean rows. The adapter holds this same instance, so it must be
     * changed with clear/addAll and never reassigned, or the ListView would keep showing the old
     * list.
     */
    List mDatas;
    /**
     * Login-time records from the last successful list load. doLogin reads only the last entry. It
     * starts empty, so until the list loads, the empty-list branch applies.
     */
    List<LoginTimeStampInfo> timeStampInfoList;
    private Button btnAdd;
    TrumpetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = MResource.getIdByName(this, "layout", "wancms_activity_trumpet");
        setContentView(layout);
        // Both lists must exist before initView, because initView passes mDatas to the adapter.
        mDatas = new ArrayList();
        timeStampInfoList = new ArrayList<>();
        initView();
        // Only the exact string "1" shows the identity dialog. A missing extra gives null, which
        // "1".equals handles without throwing.
        String isRz = getIntent().getStringExtra("isRz");
        if ("1".equals(isRz)) {
            realName();
        }
        // The list load and the notice request below start right away, even while the identity
        // dialog is still open.
        getTrumpet();
        getNoticeBoard();
    }

    /**
     * Asks the server for a notice. It shows NoticeDialogFragment only when the reply code is 1
     * and the notice status is 1. When the dialog is cancelled, it reports the notice id back in a
     * second request.
     */
    private void getNoticeBoard() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("c", WancmsSDKAppService.gameid);
                    object.put("b", WancmsSDKAppService.agentid);
                    object.put("z", WancmsSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).getNoticeBoard(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // Any other reply code is dropped silently and no notice appears.
                if (resultCode.code == 1) {
                    try {
                        final JSONObject jsonObject = new JSONObject(resultCode.data);
                        String content = jsonObject.getString("content");
                        int status = jsonObject.getInt("status");
                        // A status other than 1 means the notice exists but is not shown.
                        if (status == 1) {
                            final NoticeDialogFragment fragment = new NoticeDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("content", content);
                            fragment.setArguments(bundle);
                            fragment.show(getSupportFragmentManager(), NoticeDialogFragment.class.getName());
                            // The callback closes over the fragment and the parsed reply. Setting
                            // it right after show works because cancel can only happen later, from
                            // user input.
                            fragment.setCallback(new CancelCallback() {
                                @Override
                                public void doCancel() {
                                    fragment.dismiss();
                                    new AsyncTask<Void, Void, ResultCode>() {

                                        @Override
                                        protected ResultCode doInBackground(Void... voids) {
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("c", WancmsSDKAppService.gameid);
                                                object.put("b", WancmsSDKAppService.agentid);
                                                object.put("z", WancmsSDKAppService.userinfo.username);
                                                // The id is read from the outer reply on the
                                                // background thread. If it is missing, the
                                                // JSONException is caught and the request goes out
                                                // without it.
                                                object.put("tt", jsonObject.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            return GetDataImpl.getInstance(TrumpetActivity.this).getNoticeBoardMsgChange(object.toString());
                                        }

                                        // The reply to this acknowledgement is ignored.
                                        @Override
                                        protected void onPostExecute(ResultCode resultCode) {
                                            super.onPostExecute(resultCode);

                                        }
                                    }.execute();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Resource ids are looked up by name through MResource, not through a generated R class, so
     * the names here must match the packaged resources.
     */
    private void initView() {
        int trumpet_username = MResource.getIdByName(this, "id", "trumpet_username");
        tvUsername = findViewById(trumpet_username);
        int tv_exchange_id = MResource.getIdByName(this, "id", "tv_exchange");
        tv_exchange = findViewById(tv_exchange_id);
        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called after finish so the zoom animations apply to
                // this activity's exit. No setResult is made on this path.
                finish();
                int animId = MResource.getIdByName(TrumpetActivity.this, "anim", "zoomin");
                int animOut = MResource.getIdByName(TrumpetActivity.this, "anim", "zoomout");
                overridePendingTransition(animId, animOut);
            }
        });
        int tv_explain_id = MResource.getIdByName(this, "id", "tv_explain");
        tv_explain = findViewById(tv_explain_id);
        tv_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are empty, so either button just closes the explanation dialog.
                DialogUtil.popupWarmPromptDialog(TrumpetActivity.this, false, true, "关于小号", "解决同区服玩多个角色需要重复创建账号的问题，同时避免账号过多不易记住。", "我知道了", "关闭", new DialogUtil.ICallBack() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOkClick() {

                    }
                });
            }
        });
        // The header shows the main account name, not a sub-account.
        tvUsername.setText(WancmsSDKAppService.userinfo.username);
        int trumpet_addId = MResource.getIdByName(this, "id", "trumpet_add");
        btnAdd = findViewById(trumpet_addId);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is trimmed before the checks. For example, "  abc  " becomes "abc"
                // with length 3 and is sent. A nine-character name is rejected with a toast. In
                // every case the dialog closes on the positive button, so a rejected name must be
                // typed again.
                final EditText inputServer = new EditText(TrumpetActivity.this);
                new AlertDialog.Builder(TrumpetActivity.this).setTitle("添加小号").setView(inputServer).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String nickname = inputServer.getText().toString().trim();
                        if (nickname.equals("")) {
                            Toast.makeText(TrumpetActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        } else if (nickname.length() > 8) {
                            Toast.makeText(TrumpetActivity.this, "昵称长度不能超过8位", Toast.LENGTH_SHORT).show();
                        } else {
                            addTrumpet(nickname);
                        }
                    }
                }).create().show();
            }
        });
        int trumpet_listviewId = MResource.getIdByName(this, "id", "trumpet_listview");
        lvTrumpet = findViewById(trumpet_listviewId);
        // The activity is passed both as the owner and as the Context used for inflating rows.
        adapter = new TrumpetAdapter(this, this, mDatas);
        lvTrumpet.setAdapter(adapter);
        lvTrumpet.setOnItemClickListener(this);
    }

    /**
     * Shows an identity dialog that the back key or an outside touch cannot close. It is dismissed
     * only after the server accepts a name and ID number.
     */
    private void realName() {
        int themeId = MResource.getIdByName(this, "style", "dialog_style");
        final IdentifyDialog dialog = new IdentifyDialog(this, themeId);
        dialog.setCanceledOnTouchOutside(false);
        // A dialog window can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away.
        // Clearing it lets the keyboard appear for the dialog's input fields.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EditText editText = new EditText(this);
        dialog.setView(editText);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setCallback(new BindCallback() {
            @Override
            public void doBind(final String name, final String idNumber) {
                // Only empty strings are rejected here. Input made only of spaces is not trimmed,
                // so it is sent to the server.
                if (name.equals("")) {
                    Toast.makeText(TrumpetActivity.this, "请填写真实姓名", Toast.LENGTH_LONG).show();
                } else if (idNumber.equals("")) {
                    Toast.makeText(TrumpetActivity.this, "请填写身份证号", Toast.LENGTH_LONG).show();
                } else {
                    new AsyncTask<Void, Void, ResultCode>() {

                        @Override
                        protected ResultCode doInBackground(Void... voids) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("i", WancmsSDKAppService.userinfo.username);
                                object.put("r", name);
                                object.put("id", idNumber);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return GetDataImpl.getInstance(TrumpetActivity.this).identify(object.toString());
                        }

                        @Override
                        protected void onPostExecute(ResultCode resultCode) {
                            super.onPostExecute(resultCode);
                            if (resultCode.code == 1) {
                                // An empty age from the server is stored as "-1". doLogin parses
                                // that as -1, which is below 18, so the account takes the under-18
                                // path.
                                if (!TextUtils.isEmpty(resultCode.age))
                                    WancmsSDKAppService.userinfo.age = resultCode.age;
                                else
                                    WancmsSDKAppService.userinfo.age = "-1";

                                Toast.makeText(TrumpetActivity.this, "实名认证成功", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(TrumpetActivity.this, "实名认证失败，请检查信息是否输入正确", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Asks the server whether the simulator check applies for this user and game. Code 1 with data
     * "1" logs in directly. Code 1 with any other data runs the local emulator check and blocks
     * login if it detects one. Any other code, including a failed request, logs in without
     * checking.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("username", WancmsSDKAppService.userinfo.username);
                    object.put("gid", WancmsSDKAppService.gameid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).simulatorSwitch(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.code == 1) {
                    if (resultCode.data.equals("1")) {
                        doLogin(position);
                    } else {
                        // The callback is empty. Only the boolean return decides whether login is
                        // blocked.
                        boolean emulator = AppUtil.checkIsRunningInEmulator(TrumpetActivity.this, new EmulatorCheckCallback() {
                            @Override
                            public void findEmulator(String msg) {

                            }
                        });
                        if (emulator) {
                            Toast.makeText(TrumpetActivity.this, "禁止从模拟器登录", Toast.LENGTH_SHORT).show();
                        } else {
                            doLogin(position);
                        }
                    }
                } else {
                    doLogin(position);
                }
            }
        }.execute();
    }

    /**
     * Restarts WancmsSDKAppService with refresh_ttb set, then builds a seconds timestamp by
     * cutting the last three digits off the millisecond string. For example, "1234567890123"
     * becomes "1234567890". The sign is the MD5 of username, appkey and that timestamp. Both are
     * stored in userinfo.
     */
    final void doLogin(int position) {
        Intent startSdkServices = new Intent(this, WancmsSDKAppService.class);
        startSdkServices.putExtra("refresh_ttb", "1");
        startService(startSdkServices);
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        String timeStramp = currentTimeMillis.substring(0, currentTimeMillis.length() - 3);
        String sign = Md5Util.md5("username=" + WancmsSDKAppService.userinfo.username + "&appkey=YOUR_APP_KEY&logintime=" + timeStramp);
        WancmsSDKAppService.userinfo.sign = sign;
        WancmsSDKAppService.userinfo.timeStramp = timeStramp;
        // The chosen row's username and uid go into userinfo as the sub-account. userinfo.username
        // stays the main account.
        WancmsSDKAppService.userinfo.trumpetusername = ((TrumpetResult.DataBean) mDatas.get(position)).getUsername();
        WancmsSDKAppService.userinfo.uid = ((TrumpetResult.DataBean) mDatas.get(position)).getUid();
        // Age must be empty or a decimal integer string, because Integer.valueOf throws on
        // anything else. An empty age, or an age of 18 or more, sets isLogin right away. Under 18,
        // isLogin is set right away only if the last record has type "1" and is_out_time "1". In
        // every other case saveUserLoginTime sets it later, and only if the server accepts the
        // save.
        if (!TextUtils.isEmpty(WancmsSDKAppService.userinfo.age)) {
            if (Integer.valueOf(WancmsSDKAppService.userinfo.age) < 18) {
                if (timeStampInfoList.size() > 0) {
                    if ("1".equals(timeStampInfoList.get(timeStampInfoList.size() - 1).getType())) {
                        if (!"1".equals(timeStampInfoList.get(timeStampInfoList.size() - 1).getIs_out_time())) {
                            long currentTimeSeconds = System.currentTimeMillis() / 1000;
                            saveUserLoginTime(currentTimeSeconds);
                        } else {
                            WancmsSDKAppService.isLogin = true;
                        }

                    } else {
                        long currentTimeSeconds = System.currentTimeMillis() / 1000;
                        saveUserLoginTime(currentTimeSeconds);
                    }
                } else {
                    long currentTimeSeconds = System.currentTimeMillis() / 1000;
                    saveUserLoginTime(currentTimeSeconds);
                }
            } else {
                WancmsSDKAppService.isLogin = true;
            }
        } else {
            WancmsSDKAppService.isLogin = true;
        }
        // The intent takes the row's own login_time and sign, not the timestamp and sign just
        // computed. login_time must be numeric or Long.parseLong throws before the result is set.
        Intent intent = new Intent();
        intent.putExtra("username", ((TrumpetResult.DataBean) mDatas.get(position)).getUsername());
        intent.putExtra("logintime", Long.parseLong(((TrumpetResult.DataBean) mDatas.get(position)).getLogin_time()));
        intent.putExtra("sign", ((TrumpetResult.DataBean) mDatas.get(position)).getSign());
        setResult(TrumpetActivity.TRUMPET_RESULT, intent);
        finish();
    }

    /**
     * Saves the main account's login time, in seconds, with the fixed flags "1" and "0". It is
     * called just before finish, so the reply usually arrives after the activity has closed. On
     * success it sets isLogin and appends a matching record, with type "1" and is_out_time "0", to
     * the service's static list. On failure it only logs.
     */
    private void saveUserLoginTime(long timestemp) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                return GetDataImpl.getInstance(TrumpetActivity.this).saveLoginOutTime(WancmsSDKAppService.userinfo.username, timestemp, "1", "0");
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.code == 1) {
                    Logger.msg("保存成功");
                    WancmsSDKAppService.isLogin = true;
                    LoginTimeStampInfo info = new LoginTimeStampInfo();
                    info.setUsername(WancmsSDKAppService.userinfo.username);
                    info.setType("1");
                    info.setIs_out_time("0");
                    info.setTimestamp(timestemp);
                    WancmsSDKAppService.timeStampInfoList.add(info);
                } else {
                    Logger.msg("保存失败");
                }
            }
        }.execute();
    }

    /**
     * Sends the main account, ids and the new nickname. On success the server returns the whole
     * sub-account list, so clear then addAll replaces the rows and the new entry does not appear
     * twice. On failure the server message is shown as a toast.
     */
    public void addTrumpet(final String nickname) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("z", WancmsSDKAppService.userinfo.username);
                    object.put("c", WancmsSDKAppService.gameid);
                    object.put("e", WancmsSDKAppService.agentid);
                    object.put("f", WancmsSDKAppService.appid);
                    object.put("x", nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).addtrumpet(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.code == 1) {
                    Toast.makeText(TrumpetActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    mDatas.clear();
                    mDatas.addAll(resultCode.mdatas);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(TrumpetActivity.this, resultCode.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Loads the sub-accounts once from onCreate. On success the rows are appended without
     * clearing, which relies on mDatas being empty at that point. On failure the caller gets an
     * empty username and the server msg, and the screen closes.
     */
    public void getTrumpet() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("z", WancmsSDKAppService.userinfo.username);
                    object.put("c", WancmsSDKAppService.gameid);
                    object.put("e", WancmsSDKAppService.agentid);
                    object.put("f", WancmsSDKAppService.appid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).gettrumpet(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.code == 1) {
                    // This field now points at the reply's list, which doLogin reads. The adapter
                    // does not use it, so reassigning it here is harmless to the view.
                    timeStampInfoList = resultCode.timeStampInfoList;
                    // Records are appended to the service-wide list, not replacing it, so entries
                    // already there are kept.
                    WancmsSDKAppService.timeStampInfoList.addAll(timeStampInfoList);
                    mDatas.addAll(resultCode.mdatas);
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("username", "");
                    intent.putExtra("msg", resultCode.msg);
                    setResult(TrumpetActivity.TRUMPET_RESULT, intent);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Shows each row's nickname from the shared list passed in by the activity. Rows are read only
     * through that list.
     */
    class TrumpetAdapter extends BaseAdapter {
        private Context context;
        public List mdatas;
        private TrumpetActivity activity;

        public TrumpetAdapter(TrumpetActivity activity, Context context, List mdatas) {
            this.activity = activity;
            this.mdatas = mdatas;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so notifyDataSetChanged after clear/addAll is
            // enough to refresh the view.
            return mdatas.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row object. doLogin reads rows from mDatas by
            // position instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A recycled row reuses the ViewHolder stored in its tag, which skips inflating and
         * findViewById again. A new row is inflated with no parent and gets a fresh holder.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                int layout = MResource.getIdByName(activity, "layout", "ttw_trumpet_list");
                convertView = LayoutInflater.from(context).inflate(layout, null);
                viewHolder = new ViewHolder();
                int nickName = MResource.getIdByName(activity, "id", "lv_trumpet_username");
                viewHolder.nickName = convertView.findViewById(nickName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nickName.setText(((TrumpetResult.DataBean) mdatas.get(i)).getNickname());
            return convertView;
        }

        /**
         * Caches the nickname TextView of one inflated row.
         */
        class ViewHolder {
            TextView nickName;
        }
    }


}
