/*
 * Covers the register and forgotten-password screens reached from login, under Robolectric with a
 * stub backend that keeps the sms codes it sends. Login starts the register screen for result. On
 * success the screen finishes with REGISTER_RESULT, and handing that back makes login sign the new
 * account in and open the sub-account screen. The tests cover the normal form, its field checks
 * and the agreement switch. They also cover the mobile form with an sms code and a 60-second
 * resend countdown, the agreement and site links, and a password reset by code.
 */
package com.sdk.aiqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.aiqu.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends SdkTestBase {

    private RegisterActivity openRegister(NormalLoginActivity login) {
        tap(login, "tv_register");
        // Login starts the register screen for result with its NORMAL_LOGIN request code.
        assertEquals(NormalLoginActivity.NORMAL_LOGIN, shadowOf(login).peekNextStartedActivityForResult().requestCode);
        return opened(RegisterActivity.class);
    }

    private void fill(RegisterActivity register, String username, String yzm, String pwd) {
        type(register, "et_username", username);
        // et_yzm holds the code in the mobile form and the first of the two passwords in the
        // normal form.
        type(register, "et_yzm", yzm);
        type(register, "et_pwd", pwd);
    }

    /** Hands the new account back to the login screen, which logs it in and opens the sub-accounts. */
    private void backToLogin(RegisterActivity register, NormalLoginActivity login, String username) {
        waitFor(register::isFinishing);
        assertEquals(RegisterActivity.REGISTER_RESULT, shadowOf(register).getResultCode());
        returnResult(register, login);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        TrumpetActivity trumpet = opened(TrumpetActivity.class);
        assertEquals(username, ((TextView) view(trumpet, "trumpet_username")).getText().toString());
    }

    @Test
    public void normalRegistrationLogsTheNewAccountIn() {
        NormalLoginActivity login = openLogin();
        RegisterActivity register = openRegister(login);
        // The screen opens on the mobile form; this tap switches to the normal one, with its own
        // hint and title.
        tap(register, "btn_normalregister");
        assertEquals("请输入6-12位账号", ((EditText) view(register, "et_username")).getHint().toString());
        assertEquals("普通注册", ((TextView) view(register, "tv_title")).getText().toString());
        EditText pwd = view(register, "et_yzm");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        fill(register, "newuser1", "secret1", "secret1");
        tap(register, "btn_game_in");
        backToLogin(register, login, "newuser1");
        // The stub stores the password typed in both fields.
        assertEquals("secret1", server.accounts.get("newuser1").password);
    }

    @Test
    public void normalRegistrationChecksEachField() {
        server.addAccount("taken01", "secret1");
        RegisterActivity register = openRegister(openLogin());
        tap(register, "btn_normalregister");
        // Each row is username, password, repeated password and the toast expected; "abc" and
        // "123" are 3 characters, under the 6 minimum.
        String[][] cases = {{"", "secret1", "secret1", "请输入账号"}, {"newuser1", "", "secret1", "请输入密码"},
                {"newuser1", "secret1", "secret2", "两次密码输入不一致"},
                {"abc", "secret1", "secret1", "账号只能由6到12位英文或数字组成"},
                {"newuser1", "123", "123", "密码只能由6到12位英文或数字组成"}};
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            tap(register, "btn_game_in");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The agreement starts accepted, so this tap turns it off and a valid form is then
        // refused; no register request is sent for any case so far.
        tap(register, "iv_agree");
        fill(register, "newuser1", "secret1", "secret1");
        tap(register, "btn_game_in");
        assertEquals("您还没有同意用户协议!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("/Sdkapi2/login/register"));

        // With the agreement back on, a name the server already holds is refused and the screen
        // stays open.
        tap(register, "iv_agree");
        fill(register, "taken01", "secret1", "secret1");
        tap(register, "btn_game_in");
        waitFor(() -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void mobileRegistrationWithTheSmsCode() {
        NormalLoginActivity login = openLogin();
        RegisterActivity normal = openRegister(login);
        // After leaving the normal form, a register screen opened again from login is on the
        // mobile form.
        tap(normal, "btn_normalregister");
        tap(normal, "tv_back");
        RegisterActivity register = openRegister(login);
        // Seven digits fail the local 11-digit check at once; 23800138000 has 11 digits, but its
        // format refusal only comes after a wait.
        type(register, "et_username", "1380013");
        tap(register, "btn_get_identifycode");
        assertEquals("手机号码为空或者非11位数字号码", ShadowToast.getTextOfLatestToast());
        type(register, "et_username", "23800138000");
        tap(register, "btn_get_identifycode");
        waitFor(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, "et_username", "13800138000");
        tap(register, "btn_get_identifycode");
        Button code = view(register, "btn_get_identifycode");
        waitFor(() -> "获取验证码成功,请查看手机!".equals(ShadowToast.getTextOfLatestToast()));
        // A sent code disables the button and starts the 60-second countdown in its text.
        assertFalse(code.isEnabled());
        assertEquals("60秒后重发", code.getText().toString());

        fill(register, "13800138000", "", "secret1");
        tap(register, "btn_game_in");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks whichever of 000000 and 111111 differs from the code sent, so this code is always
        // wrong.
        fill(register, "13800138000", "000000".equals(server.smsCodes.get("13800138000")) ? "111111" : "000000", "secret1");
        tap(register, "btn_game_in");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        fill(register, "13800138000", server.smsCodes.get("13800138000"), "secret1");
        tap(register, "btn_game_in");
        backToLogin(register, login, "13800138000");

        // 61 seconds of main-looper time end the countdown and re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(code.isEnabled());
        assertEquals("重新获取", code.getText().toString());
    }

    @Test
    public void agreementPageKeepsTheFormAndTheOtherLinks() {
        RegisterActivity register = openRegister(openLogin());
        type(register, "et_username", "13800138000");
        tap(register, "tv_user_aggrement");
        TextView content = view(register, "tv_content");
        waitFor(() -> content.getText().toString().startsWith("用户协议："));
        // Returning from the agreement page keeps the phone number typed before.
        tap(register, "iv_back");
        assertEquals("13800138000", ((EditText) view(register, "et_username")).getText().toString());

        // The site button opens a view intent with its address; tv_back then closes the screen.
        tap(register, "btn_offical_web");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.appbox.example/app?channel=default", page.getDataString());
        tap(register, "tv_back");
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        server.addAccount("13800138000", "oldpwd1");
        NormalLoginActivity login = openLogin();
        tap(login, "btn_forget");
        ForgetPwdActivity forget = opened(ForgetPwdActivity.class);
        // Each tap is refused for the next empty field in order: phone, code, new password.
        tap(forget, "btn_sure");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(forget, "et_username", "13800138000");
        tap(forget, "btn_get_identifycode");
        waitFor(() -> "获取验证码成功,请查看手机!".equals(ShadowToast.getTextOfLatestToast()));
        tap(forget, "btn_sure");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(forget, "et_yzm", server.smsCodes.get("13800138000"));
        tap(forget, "btn_sure");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(forget, "et_pwd", "newpwd1");
        tap(forget, "btn_sure");
        waitFor(forget::isFinishing);

        // After the reset the old password is refused and the new one logs in.
        type(login, "et_username", "13800138000");
        type(login, "et_pwd", "oldpwd1");
        tap(login, "btn_login");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "13800138000", "newpwd1");
    }
}
