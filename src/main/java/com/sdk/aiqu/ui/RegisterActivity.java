/*
 * Registration screen with two modes that share one set of fields: phone mode (phone number, SMS
 * code, password) and normal mode (account, password, repeated password). onClick dispatches each
 * tap by view id. It validates input for the current mode, copies it into userinfo and launches
 * the matching registration task. It also toggles the mode, the agreement box and password
 * visibility, and starts GetIdentifyCodeTask. The tasks read userinfo and the get-code button
 * directly, and they report success through the static username, pwd and isSelfRegister fields
 * plus an activity result.
 */
package com.sdk.aiqu.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.UserAgreementView;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements OnClickListener {

    /**
     * Always empty here; initView copies it into the account field, so that field starts blank.
     */
    private String uname = "";

    /**
     * Static, so the last registered credentials stay readable after this screen finishes; both
     * registration tasks write them on success.
     */
    public static String username;
    public static String pwd;
    private EditText et_username, et_pwd, et_yzm;
    private TextView tvBack, tv_user_aggrement, tv_title;
    private ImageView iv_agree, iv_pwdisshow, iv_yzm;
    private RelativeLayout rl_yzm, ll_logo;
    private Button btn_offical_web;
    /**
     * Tracks whether the password fields show plain text; it starts false, matching their masked
     * look.
     */
    private boolean is_pwdshow = false;
    /**
     * Agreement starts accepted; both submit paths refuse to register while this is false.
     */
    private boolean isAgree = true;
    /**
     * 通过本页面注册成功后置为true
     */
    public static boolean isSelfRegister = false;
    /**
     * Per screen, so each new one starts in the mobile mode its freshly inflated layout shows.
     * The toggle and validation both read this flag.
     */
    public boolean isMobileRegister = true;
    private SharedPreferences sp;
    private Button btn_game_in;
    /**
     * Package-private because GetIdentifyCodeTask attaches its countdown to this button.
     */
    Button btn_get_identifycode;
    private Button normal_register;

    /**
     * Result code passed to setResult together with the username and pwd extras after a successful
     * registration.
     */
    public static final int REGISTER_RESULT = 1000;

    /**
     * Created in initData and read by all three tasks on their background threads; it holds the
     * username, password and identify code for each request.
     */
    WancmsUserInfo userinfo;

    private void initData() {
        userinfo = new WancmsUserInfo();

    }

    /**
     * Looks up each view by resource name through MResource and routes the clickable ones to
     * onClick.
     */
    private void initView() {
        et_username = findViewById(MResource.getIdByName(this,
                "id", "et_username"));
        et_pwd = findViewById(MResource.getIdByName(this, "id",
                "et_pwd"));
        tvBack = findViewById(MResource.getIdByName(this, "id",
                "tv_back"));
        tv_user_aggrement = findViewById(MResource.getIdByName(this,
                "id", "tv_user_aggrement"));
        tv_title = findViewById(MResource.getIdByName(this, "id", "tv_title"));
        iv_agree = findViewById(MResource.getIdByName(this, "id",
                "iv_agree"));
        iv_pwdisshow = findViewById(MResource.getIdByName(this,
                "id", "iv_pwdishow"));
        btn_game_in = findViewById(MResource.getIdByName(this, "id",
                "btn_game_in"));
        btn_get_identifycode = findViewById(MResource.getIdByName(this, "id",
                "btn_get_identifycode"));
        normal_register = findViewById(MResource.getIdByName(this, "id",
                "btn_normalregister"));
        et_yzm = findViewById(MResource.getIdByName(this, "id",
                "et_yzm"));
        rl_yzm = findViewById(MResource.getIdByName(this,
                "id", "rl_yzm"));
        iv_yzm = findViewById(MResource.getIdByName(this, "id",
                "iv_yzm"));
        ll_logo = findViewById(MResource.getIdByName(this,
                "id", "ll_logo"));
        btn_offical_web = findViewById(MResource.getIdByName(this,
                "id", "btn_offical_web"));
        Drawable offical_web = getResources().getDrawable(MResource.getIdByName(this, "drawable", "aiqu_offical_web"));
        // setCompoundDrawables draws with the bounds set here, scaled to 80% of the minimum size;
        // a 50x40 drawable becomes 40x32, because the int casts truncate.
        offical_web.setBounds(0, 0, (int) (offical_web.getMinimumWidth() * 0.8), (int) (offical_web.getMinimumHeight() * 0.8));
        btn_offical_web.setCompoundDrawables(offical_web, null, null, null);
        btn_offical_web.setOnClickListener(this);

        normal_register.setOnClickListener(this);
        btn_game_in.setOnClickListener(this);
        tv_user_aggrement.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
        et_username.setText(uname);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);

    }

    /**
     * The submit, agreement, visibility and mode checks each run separately, while get-code,
     * agreement text, official site and back form one else-if chain.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == MResource.getIdByName(this, "id", "btn_game_in")) {
            String username = et_username.getText().toString().trim();
            String password = et_pwd.getText().toString().trim();

            //用正则表达式判断用户名-密码，先判断用户名和密码格式符合要求，才提交到服务器进行验证
            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");//不能含有中文
            //普通注册验证
            if (!isMobileRegister) {
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_yzm.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both passwords are compared trimmed.
                if (!password.equals(et_yzm.getText().toString().trim())) {
                    Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                /*用户名必须是6-12位数字或者英文组合
                 *  */
                if (username.length() < 6 || username.length() > 12 || !username.matches("[A-Za-z0-9]+")) {
                    Toast.makeText(RegisterActivity.this, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                /**
                 * 密码必须是6-12位，可以是数字，或者英文
                 * 也可以是数字，下划线等组成
                 * */
                if (password.length() < 6 || password.length() > 12 || pattern.matcher(password).find()) {
                    Toast.makeText(RegisterActivity.this, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isAgree) {
                    Toast.makeText(RegisterActivity.this, "您还没有同意用户协议!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Recreates userinfo if it is missing, before its fields are written.
                if (userinfo == null) {
                    initData();
                }
                userinfo.username = username;
                userinfo.password = password;
                //请求数据
                DialogUtil.showDialog(RegisterActivity.this, "正在注册帐号...");
                new RegisterAsyTask(this).execute();

                //手机快捷注册验证
            } else {

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is trimmed before the empty test, so a code of only spaces is refused.
                if (et_yzm.getText().toString().trim().equals("")) {
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                /**
                 * 密码必须是6-12位，可以是数字，或者英文
                 * 也可以是数字，下划线等组成
                 * */
                if (password.length() < 6 || password.length() > 12 || pattern.matcher(password).find()) {
                    Toast.makeText(RegisterActivity.this, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isAgree) {
                    Toast.makeText(RegisterActivity.this, "您还没有同意用户协议!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // The phone number sent is the one stored in userinfo at the last get-code tap;
                // this branch writes only the password and code.
                userinfo.password = password;
                userinfo.identifycode = et_yzm.getText().toString().trim();
                //请求数据
                DialogUtil.showDialog(RegisterActivity.this, "正在注册帐号...");
                new MobileRegisterAsyTask(this).execute();
            }
        }
        // Flips isAgree and swaps the checkbox image to match the new state.
        if (iv_agree != null && iv_agree.getId() == v.getId()) {
            if (isAgree) {
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(this, "drawable",
                        "wancms_corner_square"));
            } else {
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(this,
                        "drawable", "wancms_crossout"));
            }
        }

        if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {

            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(this, "drawable", "wancms_eye_close"));
                // et_yzm is masked as well only in normal mode, where it holds a password; in
                // phone mode it stays a numeric code field.
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置输入框内容为密文样式
                if (!isMobileRegister) {
                    et_yzm.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置输入框内容为密文样式
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                iv_pwdisshow.setImageResource(MResource.getIdByName(this, "drawable", "wancms_eye_open"));
                is_pwdshow = true;
                // Plain-text variant of the same toggle, with et_yzm again changed only in normal
                // mode.
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 设置输入框内容为普通文本样式
                if (!isMobileRegister) {
                    et_yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 设置输入框内容为普通文本样式
                }
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }

        }

        //在普通注册与手机注册之间切换
        if (normal_register.getId() == v.getId()) {
            // Entering normal mode clears all three fields and swaps hints, icon, title and button
            // text. et_yzm becomes a masked password field, and the get-code button is hidden but
            // keeps its space.
            if (isMobileRegister) {
                et_username.setHint("请输入6-12位账号");
                et_username.setInputType(InputType.TYPE_CLASS_TEXT);
                et_username.setText("");
                et_yzm.setHint("请输入密码");
                et_yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_yzm.setText("");
                iv_yzm.setImageResource(MResource.getIdByName(this, "drawable", "wancms_password"));
                et_pwd.setHint("请再次输入密码");
                et_pwd.setText("");
                btn_get_identifycode.setVisibility(View.INVISIBLE);
                tv_title.setText("普通注册");
                normal_register.setText("手机注册");
                isMobileRegister = false;
            } else {
                // Back to phone mode: the phone and code fields take digits only, the get-code
                // button returns and the phone field gets focus.
                et_username.setHint("请输入手机号");
                et_username.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_username.requestFocus();
                et_username.setText("");
                et_yzm.setHint("请输入验证码");
                et_yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_yzm.setText("");
                iv_yzm.setImageResource(MResource.getIdByName(this, "drawable", "wancms_identify_code"));
                et_pwd.setHint("请输入密码");
                et_pwd.setText("");
                btn_get_identifycode.setVisibility(View.VISIBLE);
                tv_title.setText("手机注册");
                normal_register.setText("普通注册");
                isMobileRegister = true;
            }
        }
        //获取验证码
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {

            //手机号须为11位

            if (et_username.getText() != null && et_username.getText().toString().length() == 11) {
                // Stored here so GetIdentifyCodeTask, and later MobileRegisterAsyTask, send this
                // number.
                userinfo.username = et_username.getText().toString();
                new GetIdentifyCodeTask(this).execute();
            } else {
                Toast.makeText(RegisterActivity.this, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == MResource.getIdByName(this, "id",
                "tv_user_aggrement")) { // 用户协议

            // The agreement is pushed onto the view stack with pushView2Stack, and its back button
            // pops it with popViewFromStack.
            final UserAgreementView agrementView = new UserAgreementView(
                    RegisterActivity.this);
            agrementView.setOnBackClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    popViewFromStack();
                }
            });

            pushView2Stack(agrementView.getContentView());

        } else if (v.getId() == MResource.getIdByName(this, "id",
                "btn_offical_web")) {
            //若已安装渠道包
            if (AppUtil.isAppInstalled(this, "com.box.aiqu")) {
                AppUtil.openOtherApp(this, "com.box.aiqu");
                //若没有安装渠道包，则连接到下载地址
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.appbox.example/app?channel=" + WancmsSDKAppService.agentid));
                startActivity(intent);
            }

        } else if (tvBack != null && v.getId() == tvBack.getId()) { // 返回
            // Closes without setting a result and plays the zoom animations looked up by name.
            finish();
            overridePendingTransition(MResource.getIdByName(this, "anim", "zoomin"), MResource.getIdByName(this, "anim", "zoomout"));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏， 在此处添加额外的处理代码
            if (ll_logo != null) {
                ll_logo.setVisibility(View.GONE);
            }
        } else if (ll_logo != null) {
            ll_logo.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before the
        // orientation check, which uses ll_logo.
        setContentView(MResource.getIdByName(this, "layout", "wancms_register"));
        initView();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏， 在此处添加额外的处理代码
            if (ll_logo != null) {
                ll_logo.setVisibility(View.GONE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏， 在此处添加额外的处理代码
            if (ll_logo != null) {
                ll_logo.setVisibility(View.VISIBLE);
            }
        }
        // userinfo exists only from here on; the submit branches and every task depend on it.
        initData();
    }

}
