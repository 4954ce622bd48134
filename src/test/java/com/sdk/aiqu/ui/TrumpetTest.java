/*
 * Tests the sub-account screen that follows a login, under Robolectric with a stub backend.
 * Picking a sub-account finishes login and fills the shared WancmsSDKAppService state. It also
 * hands the game a LogincallBack whose sign is the md5 of its username and login time. The tests
 * also cover playtime records for minors, the emulator refusal and its server switch, and adding
 * sub-accounts. Others cover the unread notice and explain dialogs, the real-name dialog, and the
 * LoginErrorMsg codes for a failed list and for backing out.
 */
package com.sdk.aiqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.SdkTestBase;
import com.sdk.aiqu.domain.LoginErrorMsg;
import com.sdk.aiqu.domain.LogincallBack;
import com.sdk.aiqu.util.Md5Util;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.IdentifyDialog;
import com.sdk.aiqu.view.NoticeDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

public class TrumpetTest extends SdkTestBase {

    @Test
    public void pickedSubAccountReachesTheGameWithItsBalances() {
        BackendServer.Account account = server.addAccount("player01", "secret1");
        account.ttb = 50;
        account.djq = 20;
        NormalLoginActivity login = openLogin();
        pickSubAccount(login, logIn(login, "player01", "secret1"), 0);

        LogincallBack done = (LogincallBack) loginResults.get(0);
        // The first sub-account of player01 is named player01_1.
        assertEquals("player01_1", done.username);
        assertEquals(Md5Util.md5("username=player01_1&logintime=" + done.logintime), done.sign);
        assertTrue(login.isFinishing());
        assertEquals("player01_1", WancmsSDKAppService.userinfo.trumpetusername);
        // After started services run, the service holds the account's 50 coins and 20 vouchers.
        runStartedServices();
        waitFor(() -> WancmsSDKAppService.ttb == 50 && WancmsSDKAppService.djq == 20);
    }

    @Test
    public void minorLoginIsRecordedAndAnAdultsIsNot() {
        // minor01 keeps the age addAccount gives; its login is recorded once with type 1, while
        // adult01, with age 30, gets no record.
        server.addAccount("minor01", "secret1");
        NormalLoginActivity login = openLogin();
        pickSubAccount(login, logIn(login, "minor01", "secret1"), 0);
        waitFor(() -> WancmsSDKAppService.isLogin);
        assertEquals(1, server.accounts.get("minor01").times.size());
        assertEquals("1", server.accounts.get("minor01").times.get(0).optString("type"));

        BackendServer.Account adult = server.addAccount("adult01", "secret1");
        adult.age = "30";
        // Cleared so that a later true can only come from the adult's login.
        WancmsSDKAppService.isLogin = false;
        NormalLoginActivity again = openLogin();
        pickSubAccount(again, logIn(again, "adult01", "secret1"), 0);
        assertTrue(WancmsSDKAppService.isLogin);
        assertTrue(adult.times.isEmpty());
    }

    @Test
    public void emulatorIsRefusedUnlessTheServerAllowsIt() {
        server.addAccount("player01", "secret1");
        // An emulator-like build fingerprint makes the pick fail with a toast and keeps the screen
        // open.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/AP3A/1:userdebug/test-keys");
        NormalLoginActivity login = openLogin();
        TrumpetActivity trumpet = logIn(login, "player01", "secret1");
        ListView list = view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        waitFor(() -> "禁止从模拟器登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(trumpet.isFinishing());

        // With the server switch at 1, the same pick goes through.
        server.simulatorSwitch = "1";
        pickSubAccount(login, trumpet, 0);
        assertTrue(loginResults.get(0) instanceof LogincallBack);
    }

    @Test
    public void addingASubAccountFollowsTheNicknameRules() {
        server.addAccount("player01", "secret1");
        NormalLoginActivity login = openLogin();
        TrumpetActivity trumpet = logIn(login, "player01", "secret1");
        ListView list = view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Each row is the nickname typed and the toast expected. The rows are a blank name, nine
        // characters over the 8 limit, an existing name, and an eight-character name that is
        // added.
        String[][] cases = {{"  ", "昵称不能为空"}, {"123456789", "昵称长度不能超过8位"}, {"小号1", "小号昵称已存在"}, {"八个字的小号名称", "添加成功"}};
        for (String[] c : cases) {
            tap(trumpet, "trumpet_add");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(c[0]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the last case adds a sub-account, giving two on screen and on the server.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, server.accounts.get("player01").subs.size());

        // Row 1 is the new sub-account, named player01_2.
        pickSubAccount(login, trumpet, 1);
        LogincallBack done = (LogincallBack) loginResults.get(0);
        assertEquals("player01_2", done.username);
        // logintime is positive, and sign follows the same md5 rule as for player01_1.
        assertTrue(done.logintime > 0);
        assertEquals(Md5Util.md5("username=player01_2&logintime=" + done.logintime), done.sign);
    }

    @Test
    public void explainAndUnreadNoticeShowOnceEach() {
        BackendServer.Account account = server.addAccount("player01", "secret1");
        // A notice with status 1 is unread and opens after login; its enter button marks it read
        // on the server with status 0.
        account.notice = BackendServer.obj("id", "7", "content", "维护公告：今晚停服", "status", 1);
        TrumpetActivity trumpet = logIn(openLogin(), "player01", "secret1");
        String tag = NoticeDialogFragment.class.getName();
        waitFor(() -> trumpet.getSupportFragmentManager().findFragmentByTag(tag) != null);
        NoticeDialogFragment notice = (NoticeDialogFragment) trumpet.getSupportFragmentManager().findFragmentByTag(tag);
        TextView text = notice.getView().findViewById(MResource.getIdByName(trumpet, "id", "dialog_tv_text2"));
        assertEquals("维护公告：今晚停服", text.getText().toString());
        notice.getView().findViewById(MResource.getIdByName(trumpet, "id", "dialog_btn_enter")).performClick();
        waitFor(() -> account.notice.optInt("status") == 0);

        tap(trumpet, "tv_explain");
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("关于小号", ((TextView) explain.findViewById(MResource.getIdByName(trumpet, "id", "tv_title"))).getText().toString());

        // A later login, once all async tasks have run, shows no notice because it is now read.
        TrumpetActivity again = logIn(openLogin(), "player01", "secret1");
        drainAsyncTasks();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void realNameDialogTakesAValidNameAndIdNumber() {
        server.addAccount("player01", "secret1");
        TrumpetActivity trumpet = logIn(openLogin(), "player01", "secret1");
        // The real-name dialog is the latest dialog right after login.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IdentifyDialog && dialog.isShowing());
        EditText name = dialog.findViewById(MResource.getIdByName(trumpet, "id", "et_username"));
        EditText id = dialog.findViewById(MResource.getIdByName(trumpet, "id", "et_identify"));
        dialog.findViewById(MResource.getIdByName(trumpet, "id", "btn_in")).performClick();
        // An empty name is refused at once; a short id number is refused only after a wait, and
        // the dialog stays open.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        id.setText("12345");
        dialog.findViewById(MResource.getIdByName(trumpet, "id", "btn_in")).performClick();
        waitFor(() -> "实名认证失败，请检查信息是否输入正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // A valid id number closes the dialog, sets the user's age to 26 and the server's rz to 0.
        id.setText("110101200001011234");
        dialog.findViewById(MResource.getIdByName(trumpet, "id", "btn_in")).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("26", WancmsSDKAppService.userinfo.age);
        assertEquals("0", server.accounts.get("player01").rz);
    }

    @Test
    public void failedListOrBackGiveTheGameALoginError() {
        server.addAccount("player01", "secret1");
        NormalLoginActivity login = openLogin();
        type(login, "et_username", "player01");
        type(login, "et_pwd", "secret1");
        tap(login, "btn_login");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The account is removed after login but before the sub-account list loads, so the list
        // fails and the screen closes.
        server.accounts.remove("player01");
        TrumpetActivity trumpet = opened(TrumpetActivity.class);
        waitFor(trumpet::isFinishing);
        returnResult(trumpet, login);
        // Handed back to login, that failure gives the game code -1.
        LoginErrorMsg error = (LoginErrorMsg) loginResults.get(0);
        assertEquals(-1, error.code);
        assertEquals("获取小号失败，请重新登录", error.msg);

        // Backing out of the login screen gives code -3.
        openLogin().onBackPressed();
        assertEquals(-3, ((LoginErrorMsg) loginResults.get(1)).code);
    }
}
