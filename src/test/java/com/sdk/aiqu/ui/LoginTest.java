/*
 * Exercises the login screen under Robolectric with a stub backend and the local UserDao store. It
 * checks that a successful login is saved and prefilled on the next start. It checks input rules
 * applied before any request, and refusals that come from the server. Other tests check how the
 * four runtime permission answers decide whether the screen carries on, and the saved-account
 * drop-down. Others cover the password eye and a forced update that downloads an apk before login
 * is allowed. Login success is seen through the sub-account screen that logIn returns.
 */
package com.sdk.aiqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.SdkTestBase;
import com.sdk.aiqu.db.UserDao;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginTest extends SdkTestBase {

    @Test
    public void knownAccountLogsInIsSavedAndFillsTheNextStart() {
        server.addAccount("player01", "secret1");
        TrumpetActivity trumpet = logIn(openLogin(), "player01", "secret1");
        assertEquals("player01", ((TextView) view(trumpet, "trumpet_username")).getText().toString());
        // A successful login stores the account, and the next login screen reads it back into both
        // fields.
        assertTrue(UserDao.getInstance(app).hasUser("player01"));

        NormalLoginActivity next = openLogin();
        assertEquals("player01", ((EditText) view(next, "et_username")).getText().toString());
        assertEquals("secret1", ((EditText) view(next, "et_pwd")).getText().toString());
    }

    @Test
    public void loginRefusesBadFieldsAndWrongAccountsWithoutLeaving() {
        server.addAccount("player01", "secret1");
        NormalLoginActivity login = openLogin();
        // Each row is username, password and the toast expected; every row breaks a single rule,
        // and none may reach the server, as the dologin check below confirms.
        String[][] cases = {{"", "secret1", "请输入账号"}, {"player01", "", "请输入密码"},
                {"玩家01", "secret1", "账号只能由英文或数字组成"}, {"player01", "密码1", "密码只能由英文或数字组成"}};
        for (String[] c : cases) {
            type(login, "et_username", c[0]);
            type(login, "et_pwd", c[1]);
            tap(login, "btn_login");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.calls.contains("/Sdkapi2/LoginTwo/dologin"));

        // These pass the local checks, so the refusal comes from the server and its toast arrives
        // later, hence the wait.
        for (String[] c : new String[][]{{"player01", "wrong1", "密码错误"}, {"nobody", "secret1", "账号不存在"}}) {
            type(login, "et_username", c[0]);
            type(login, "et_pwd", c[1]);
            tap(login, "btn_login");
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A refused login opens no screen and stores nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserDao.getInstance(app).hasUser("nobody"));
    }

    /** Starts the login screen with nothing granted and answers its request with the given grants. */
    private NormalLoginActivity answerPermissions(int... grants) {
        // All permissions start denied so the screen must ask; the grants passed in line up with
        // requestedPermissions by index.
        shadowOf(app).denyPermissions(PERMISSIONS);
        NormalLoginActivity login = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        return login;
    }

    @Test
    public void permissionAnswersDecideWhetherTheScreenGoesOn() {
        int ok = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        NormalLoginActivity all = answerPermissions(ok, ok, ok, ok);
        // The screen counts as going on once btn_login gets a click listener.
        waitFor(() -> view(all, "btn_login").hasOnClickListeners());

        // Set beforehand, so clearing it below can only come from the denied answers.
        WancmsSDKAppService.sms_flag = true;
        // Denying the first and third permission still lets the screen go on, but turns sms_flag
        // off.
        NormalLoginActivity noPhoneNoSms = answerPermissions(no, ok, no, ok);
        waitFor(() -> view(noPhoneNoSms, "btn_login").hasOnClickListeners());
        assertFalse(WancmsSDKAppService.sms_flag);
        assertFalse(noPhoneNoSms.isFinishing());

        // Denying the second permission shows the storage toast and closes the screen, also when
        // the first is denied too.
        NormalLoginActivity noStorage = answerPermissions(ok, no, ok, ok);
        assertEquals("您必须同意读取存储权限，否则无法进入游戏！", ShadowToast.getTextOfLatestToast());
        assertTrue(noStorage.isFinishing());
        assertTrue(answerPermissions(no, no, ok, ok).isFinishing());
    }

    @Test
    public void savedAccountsDropDownFillsAndDeletes() {
        UserDao.getInstance(app).saveUser("first01", "pass01");
        UserDao.getInstance(app).saveUser("second02", "pass02");
        NormalLoginActivity login = openLogin();
        // With two saved accounts the fields are filled from second02, the one saved later.
        assertEquals("second02", ((EditText) view(login, "et_username")).getText().toString());

        tap(login, "iv_userselect");
        assertTrue(login.pw_select_user.isShowing());
        ListView list = login.pw_select_user.getContentView().findViewById(MResource.getIdByName(login, "id", "lv_pw"));
        assertEquals(2, list.getAdapter().getCount());
        // second02 sits at row 0, so row 1 is first01; picking it fills both fields and closes the
        // popup.
        shadowOf(list).performItemClick(1);
        assertEquals("first01", ((EditText) view(login, "et_username")).getText().toString());
        assertEquals("pass01", ((EditText) view(login, "et_pwd")).getText().toString());
        assertFalse(login.pw_select_user.isShowing());

        tap(login, "iv_userselect");
        // Deleting the account shown in the fields removes it from the list and the store and
        // empties both fields.
        list.getAdapter().getView(1, null, list).findViewById(MResource.getIdByName(login, "id", "ib_delete")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(UserDao.getInstance(app).hasUser("first01"));
        assertEquals("", ((EditText) view(login, "et_username")).getText().toString());
        assertEquals("", ((EditText) view(login, "et_pwd")).getText().toString());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        NormalLoginActivity login = openLogin();
        EditText pwd = view(login, "et_pwd");
        tap(login, "iv_pwdishow");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        tap(login, "iv_pwdishow");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }

    @Test
    public void newerVersionDownloadsWithProgressThenTheButtonsWork() throws Exception {
        // An apk left in the Download folder must be gone once the screen is set up while the
        // server offers version 2.
        File folder = app.getExternalFilesDir("Download");
        File old = new File(folder, "old.apk");
        assertTrue(old.createNewFile());
        server.version = 2;
        WancmsSDKAppService.startService(app);
        NormalLoginActivity login = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        assertFalse(old.exists());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        TextView text = update.findViewById(MResource.getIdByName(login, "id", "dialog_update_content"));
        assertEquals(server.updateText, text.getText().toString());
        // Login stays blocked while the update dialog is showing.
        assertFalse(view(login, "btn_login").hasOnClickListeners());

        update.findViewById(MResource.getIdByName(login, "id", "dialog_update_download")).performClick();
        TextView percent = update.findViewById(MResource.getIdByName(login, "id", "tv_progress"));
        // The download is done when the text reads 100%; the saved game_v2.apk then has exactly
        // the server's byte count, the service is unbound, the dialog is closed, and a normal
        // login works.
        waitFor(() -> "100%".equals(percent.getText().toString()));
        assertEquals(100, login.mProgressBar.getProgress());
        assertEquals(server.apk.length, new File(folder, "game_v2.apk").length());
        assertFalse(login.isBindService);
        assertFalse(update.isShowing());
        server.addAccount("player01", "secret1");
        logIn(login, "player01", "secret1");
    }
}
