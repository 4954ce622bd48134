/*
 * Runs the SDK login screen. onCreate shows the layout and requests runtime permissions. Once they
 * are settled here or in PermissionHandler, device data is collected, initData prefills the fields
 * from the saved account, and checkUpdate asks the server for a newer version. Click handlers are
 * attached by setClickEvents only after that check ends or an update download completes, so the
 * buttons do nothing before then. The login button validates input and runs UserLoginAsyTask,
 * whose success opens a second screen. That screen's result, a back press or the back key is
 * reported through the static onLoginListener before the activity finishes.
 */
package com.sdk.aiqu.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.db.UserDao;
import com.sdk.aiqu.domain.LoginErrorMsg;
import com.sdk.aiqu.domain.LogincallBack;
import com.sdk.aiqu.domain.OnLoginListener;
import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.DimensionUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.NetworkImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.List;
import java.util.regex.Pattern;

public class NormalLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the register and second screens started for a result; it is also sent as
     * the result code when the back view closes the screen.
     */
    public static final int NORMAL_LOGIN = 800;
    private Button btn_login, btn_forget;
    private ImageView iv_userselect, iv_pwdishow, mIvLogo;
    EditText et_username, et_pwd;
    private RelativeLayout ll_logo;// LOGO布局
    private TextView tvRegister;
    PwAdapter pw_adapter;
    /**
     * Raw list of WancmsUserInfo, replaced from the database each time the drop-down opens and
     * shared with PwAdapter and the delete and select listeners.
     */
    List userLoginInfos;// 用户信息
    PopupWindow pw_select_user;
    /**
     * Created in initData and updated by the login click, a drop-down pick or a register result;
     * UserLoginAsyTask serializes it, so it must exist before any of those run.
     */
    WancmsUserInfo userInfo;
    WancmsUserInfo userinfo_select;
    private boolean is_pwdshow = false;
    /**
     * This progress bar, the text view below and updateDialog stay null until the update dialog's
     * OK button hands them over.
     */
    ProgressBar mProgressBar;
    TextView downloadProgressTv;
    Dialog updateDialog;
    private Button btn_offical_web;
    /**
     * Created with the activity so that the same connection is used to bind in
     * UpdateDialogCallback and to unbind in DownloadProgressListener.
     */
    ServiceConnection conn = new DownloadServiceConnection(this);
    /**
     * True while the download service is bound; it guards the one-time unbind.
     */
    boolean isBindService;

    //检查更新
    final void checkUpdate() {
        // Removes old APK files from the app's external Download folder, then starts the version
        // check, which later attaches the click handlers.
        AppUtil.removeAllApk(getExternalFilesDir("Download").getAbsolutePath());
        new VersionCheckTask(this).execute();
    }

    //读取本地保存信息
    private void getSqliteUser() {
        new SavedUserLoadTask(this).execute();
    }

    //初始数据
    final void initData() {
        // A fresh userInfo is built from whatever the fields hold now, then the saved account is
        // loaded into the fields asynchronously.
        userInfo = new WancmsUserInfo();
        String username = et_username.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        // Blank or whitespace-only input is stored as null; e.g. "  " trims to "" and becomes
        // null.
        userInfo.username = TextUtils.isEmpty(username) ? null : username;
        userInfo.password = TextUtils.isEmpty(password) ? null : password;
        getSqliteUser();
    }

    private void initView() {
        et_username = findViewById(MResource.getIdByName(this, "id", "et_username"));
        et_pwd = findViewById(MResource.getIdByName(this, "id", "et_pwd"));
        iv_userselect = findViewById(MResource.getIdByName(this, "id", "iv_userselect"));
        btn_login = findViewById(MResource.getIdByName(this, "id", "btn_login"));
        btn_forget = findViewById(MResource.getIdByName(this, "id", "btn_forget"));
        iv_pwdishow = findViewById(MResource.getIdByName(this, "id", "iv_pwdishow"));
        mIvLogo = findViewById(MResource.getIdByName(this, "id", "iv_logo"));
        tvRegister = findViewById(MResource.getIdByName(this, "id", "tv_register"));
        ll_logo = findViewById(MResource.getIdByName(this, "id", "ll_logo"));
        btn_offical_web = findViewById(MResource.getIdByName(this, "id", "btn_offical_web"));
        Drawable drawable_offical_web = getResources().getDrawable(MResource.getIdByName(this, "drawable", "aiqu_offical_web"));
        // Bounds are required for setCompoundDrawables; here they are 80% of the minimum size,
        // e.g. 50x40 px becomes 40x32 px.
        drawable_offical_web.setBounds(0, 0, (int) (drawable_offical_web.getMinimumWidth() * 0.8), (int) (drawable_offical_web.getMinimumHeight() * 0.8));
        btn_offical_web.setCompoundDrawables(drawable_offical_web, null, null, null);
    }

    private void permission() {
        //运行权限回调
        int ret = requestRunPermission(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE}, new PermissionHandler(this));
        // A return of 0 runs the same steps as PermissionHandler.onGranted here; for any other
        // value, nothing more happens in this method.
        if (ret == 0) {
            WancmsSDKAppService.dm = AppUtil.getDeviceData(this, 1);
            initData();
            checkUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_normal_login"));
        initView();
        // 判断横竖屏设置LOGO
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        // Only landscape hides the logo and only portrait shows it; an undefined orientation
        // leaves the layout's own visibility.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (ll_logo != null)
                ll_logo.setVisibility(View.GONE);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (ll_logo != null)
                ll_logo.setVisibility(View.VISIBLE);
        }
        // Permissions come last because the startup they trigger reads the views set up above.
        permission();
    }

    /**
     * Called only once the version check ends without an update or a download finishes, so the
     * buttons stay inert until then.
     */
    final void setClickEvents() {
        btn_offical_web.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        iv_userselect.setOnClickListener(this);
        iv_pwdishow.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }


    private void userselect(View v) {
        // A second tap on the arrow while the popup is showing just closes it.
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            if (userLoginInfos != null) {
                userLoginInfos.clear();
            }
            // The list is reloaded on every opening so that deletions and new logins show up; a
            // null result leaves the popup closed.
            userLoginInfos = UserDao.getInstance(this).getAllUsers();
            if (userLoginInfos == null) {
                return;
            }
            if (pw_adapter == null) {
                pw_adapter = new PwAdapter(this);
            }
            // The popup width is the screen width minus 100dp.
            int width = DimensionUtil.getWidth(this) - DimensionUtil.dip2px(this, 100);
            if (pw_select_user == null) {
                View contentView = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "wancms_pw_list"), null);
                ListView lv_pw = contentView.findViewById(MResource.getIdByName(this, "id", "lv_pw"));
                lv_pw.setCacheColorHint(Color.TRANSPARENT);
                lv_pw.setAdapter(pw_adapter);
                lv_pw.setOnItemClickListener(new UserSelectItemClickListener(this));

                pw_select_user = new PopupWindow(contentView, width,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw_select_user.setContentView(contentView);
            } else {
                pw_adapter.notifyDataSetChanged();
            }

            // The x offset moves the popup left by its width less 39dp, so its right edge sits
            // 39dp right of the arrow's left edge; e.g. a 900px popup, with 39dp at 117px, starts
            // 783px left of the arrow.
            pw_select_user.showAsDropDown(v, -(width - DimensionUtil.dip2px(this, 39)), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A register result logs in at once with the returned name and password; this needs
        // userInfo already created by initData and a non-null data intent.
        if (requestCode == NORMAL_LOGIN && resultCode == RegisterActivity.REGISTER_RESULT) {
            userInfo.username = data.getStringExtra("username");
            userInfo.password = data.getStringExtra("pwd");
            DialogUtil.showDialog(this, "登录中...");
            // 网络请求
            new UserLoginAsyTask(this).execute();
        }
        // The second screen's result ends the login: an empty username is reported as error -1
        // with its message, otherwise as a success with name, login time and sign.
        if (requestCode == NORMAL_LOGIN && resultCode == TrumpetActivity.TRUMPET_RESULT) {
            if (onLoginListener != null) {
                if (TextUtils.isEmpty(data.getStringExtra("username"))) {
                    LoginErrorMsg errorMsg = new LoginErrorMsg(-1, data.getStringExtra("msg"));
                    onLoginListener.loginError(errorMsg);
                } else {
                    // A missing logintime extra becomes -1.
                    LogincallBack logIncallBack = new LogincallBack(data.getStringExtra("username"), data.getLongExtra("logintime", -1), data.getStringExtra("sign"));
                    onLoginListener.loginSuccess(logIncallBack);
                }
            } else {
                Toast.makeText(NormalLoginActivity.this, "登录回调onLoginListener为空", Toast.LENGTH_SHORT).show();
            }
            // The screen finishes whether or not a listener was set.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back is reported as error -3 when a listener is set.
        if (onLoginListener != null) {
            LoginErrorMsg errorMsg = new LoginErrorMsg(-3, "用户返回");
            onLoginListener.loginError(errorMsg);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every click, even on the register or back views, first needs a network connection;
        // without one, only a toast appears.
        if (!NetworkImpl.isNetWorkConneted(NormalLoginActivity.this)) {
            Toast.makeText(NormalLoginActivity.this, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
        } else if (btn_login != null && v.getId() == btn_login.getId()) {
            String username = et_username.getText().toString().trim();
            String password = et_pwd.getText().toString().trim();
            // userInfo is updated before validation, so it holds the trimmed input even when the
            // checks below reject it.
            userInfo.username = TextUtils.isEmpty(username) ? null : username;
            userInfo.password = TextUtils.isEmpty(password) ? null : password;

            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                // Matches any character in the range U+4E00 to U+9FA5, so "abc中" is rejected while
                // "abc123" passes.
                Pattern chinese = Pattern.compile("[\u4e00-\u9fa5]");
                if (chinese.matcher(username).find()) {
                    Toast.makeText(this, "账号只能由英文或数字组成", Toast.LENGTH_SHORT).show();
                } else if (chinese.matcher(password).find()) {
                    Toast.makeText(this, "密码只能由英文或数字组成", Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtil.showDialog(this, "登录中...");
                    new UserLoginAsyTask(this).execute();
                }
            }
        } else if (iv_userselect != null && v.getId() == iv_userselect.getId()) {//选择用户下拉
            userselect(v);
        } else if (btn_forget != null && v.getId() == btn_forget.getId()) {
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            startActivity(intent);
            overridePendingTransition(MResource.getIdByName(this, "anim", "zoomin"),
                    MResource.getIdByName(this, "anim", "zoomout"));
        } else if (iv_pwdishow != null && v.getId() == iv_pwdishow.getId()) {
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdishow.setImageResource(MResource.getIdByName(this, "drawable", "wancms_eye_close"));
                // Hidden mode restores the text class with the password variation; the selection
                // call keeps the cursor at the end after the type change.
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                iv_pwdishow.setImageResource(MResource.getIdByName(this, "drawable", "wancms_eye_open"));
                is_pwdshow = true;
                // Visible mode sets only the visible-password variation.
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }
        } else if (v.getId() == MResource.getIdByName(this, "id", "tv_register")) {// 点击注册账号
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            startActivityForResult(registerIntent, NORMAL_LOGIN);
            overridePendingTransition(MResource.getIdByName(this, "anim", "zoomin"),
                    MResource.getIdByName(this, "anim", "zoomout"));
        } else if (v.getId() == MResource.getIdByName(this, "id", "tv_back")) {// 点击返回
            // 1,关闭当前页面 传递数据 回登录调用方
            Intent backIntent = new Intent();
            backIntent.putExtra("username", "");
            backIntent.putExtra("msg", "用户关闭登录");
            // Closing via the back view returns an empty username and a message to the caller,
            // with NORMAL_LOGIN as the result code, and calls no listener.
            setResult(NORMAL_LOGIN, backIntent);
            finish();
        } else if (v.getId() == MResource.getIdByName(this, "id", "btn_offical_web")) {
            // Opens the other app by package name when it is installed, otherwise a browser page
            // whose channel parameter is the agent id.
            if (AppUtil.isAppInstalled(this, "com.box.aiqu")) {
                AppUtil.openOtherApp(this, "com.box.aiqu");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String url = "https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid;
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here and reported as error -3; returning true keeps the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onLoginListener != null) {
                LoginErrorMsg errorMsg = new LoginErrorMsg(-3, "用户返回");
                onLoginListener.loginError(errorMsg);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike onCreate, any orientation other than landscape shows the logo.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (ll_logo != null)
                ll_logo.setVisibility(View.GONE);
        } else {
            if (ll_logo != null)
                ll_logo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so one listener serves every instance and outlives this activity; each exit path
     * checks it for null before calling.
     */
    public static OnLoginListener onLoginListener;
}
