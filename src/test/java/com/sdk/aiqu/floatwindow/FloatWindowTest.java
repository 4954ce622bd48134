/*
 * Robolectric tests for the floating user-center window and the profile screen, driven as a player
 * would use them against the backend server that SdkTestBase starts. Each test logs an account in,
 * picks its first sub-account and opens a screen. It then checks the text shown, the toasts and
 * the intents started; the account fields set on the server beforehand are what the screens must
 * show. Failure paths come from changing the server or the SDK's globals partway through a test:
 * no vip picture, an unknown game id, a removed account or a denied permission.
 */
package com.sdk.aiqu.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.aiqu.SdkTestBase;
import com.sdk.aiqu.ui.ChangeInfoActivity;
import com.sdk.aiqu.ui.NormalLoginActivity;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backendstub.BackendServer;

public class FloatWindowTest extends SdkTestBase {

    /**
     * Builds and shows a new window each time, so it reads the current globals and server state.
     */
    private FloatWebActivity openFloat() {
        return Robolectric.buildActivity(FloatWebActivity.class).setup().get();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Lets frames run while Glide sizes the image and loads the picture into it. */
    private static void waitForPicture(ImageView image) {
        waitFor(() -> {
            // Each pass moves the main clock on by one frame so that scheduled layout and image
            // work can run; waitFor sleeps between passes for the background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return image.getDrawable() != null;
        });
    }

    @Test
    public void userCenterShowsTheAccountAndLeadsOn() {
        // These balances and this notice must reappear in the window: 50 as platform coins, 12.5
        // as vouchers, and the notice text on the message page.
        BackendServer.Account account = server.addAccount("player01", "secret1");
        account.ttb = 50;
        account.djq = 12.5;
        account.notice = BackendServer.obj("id", "3", "content", "周末双倍经验", "status", 0);
        logInAndPick("player01");
        FloatWebActivity f = openFloat();
        // Both fields fill in only after the server answers, so they are awaited before any text
        // is read.
        waitFor(() -> text(f, "tv_username").length() > 0 && text(f, "tv_rebate").length() > 0);
        assertEquals("账号：player01", text(f, "tv_username"));
        assertEquals("平台币：50", text(f, "tv_ptb"));
        assertEquals("代金券：12.5", text(f, "tv_djq"));
        assertEquals("单日充值满100元返利10%", text(f, "tv_rebate"));
        // rl_vip shows when the server has a vip picture; the next test clears the picture and
        // expects GONE.
        assertEquals(View.VISIBLE, view(f, "rl_vip").getVisibility());
        waitForPicture(view(f, "iv_vip"));
        // Tapping the vip image opens a dialog with the picture, and tapping the dialog's image
        // closes it.
        tap(f, "iv_vip");
        Dialog picture = ShadowDialog.getLatestDialog();
        ImageView image = picture.findViewById(MResource.getIdByName(f, "id", "wancms_dialog_img"));
        waitForPicture(image);
        image.performClick();
        assertTrue(!picture.isShowing());

        tap(f, "btn_user_center");
        assertEquals(ChangeInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(f, "btn_message");
        // The message button moves the pager to page 2, where the notice content appears once it
        // is fetched.
        waitFor(() -> f.viewPager.getCurrentItem() == 2 && "周末双倍经验".equals(text(f, "tv_content")));
        tap(f, "tv_tab2");
        // tv_tab2 selects page 1.
        assertEquals(1, f.viewPager.getCurrentItem());
        tap(f, "iv_back");
        assertTrue(f.isFinishing());

        synchronized (server) { // the stand-in answers once the window is closed
            Robolectric.buildActivity(FloatWebActivity.class).setup().pause().stop().destroy();
        }
        // Lets the answers meant for the destroyed window arrive within this test, so any failure
        // they cause shows up here.
        drainAsyncTasks();
    }

    @Test
    public void userCenterWithoutVipPictureOrGameAndTheBoxButtons() {
        server.addAccount("player01", "secret1");
        // With no vip picture on the server, rl_vip must be hidden.
        server.vipPic = null;
        logInAndPick("player01");
        FloatWebActivity f = openFloat();
        waitFor(() -> text(f, "tv_rebate").length() > 0);
        assertEquals(View.GONE, view(f, "rl_vip").getVisibility());

        tap(f, "btn_rebate");
        // Without the box app installed, the rebate button only shows a toast.
        assertEquals("请安装示例游戏盒", ShadowToast.getTextOfLatestToast());
        tap(f, "btn_gamebox");
        // The download link carries the agent id set in SdkTestBase ("default") as its channel.
        assertEquals("https://www.download.example/app?channel=default", shadowOf(app).getNextStartedActivity().getDataString());
        // Once a package with a launcher activity exists, the rebate button launches it instead.
        install("com.box.aiqu");
        tap(f, "btn_rebate");
        assertEquals("com.box.aiqu", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A game id the server doesn't know produces a toast and a hidden rl_vip.
        WancmsSDKAppService.gameid = "9999";
        FloatWebActivity unknown = openFloat();
        waitFor(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(unknown, "rl_vip").getVisibility());
    }

    @Test
    public void profileChangesNicknameAndPassword() {
        server.addAccount("player01", "secret1");
        logInAndPick("player01");
        ChangeInfoActivity profile = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        tap(profile, "btn_change");
        // The toast is read without waiting, so an empty nickname must be rejected on the tap
        // itself.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(profile, "dialog_et", "阿强");
        tap(profile, "btn_change");
        waitFor(profile::isFinishing);
        FloatWebActivity f = openFloat();
        // The new nickname takes the account name's place in tv_username.
        waitFor(() -> "昵称：阿强".equals(text(f, "tv_username")));

        // Each row holds the old password, the new one, the repeat and the expected toast. The
        // rows run in order on one screen, so only the last row, with the right old password and a
        // matching repeat, changes the password.
        String[][] cases = {{"", "newpwd1", "newpwd1", "请输入原密码和新密码"}, {"secret1", "newpwd1", "newpwd2", "两次密码输入不一致"},
                {"wrong11", "newpwd1", "newpwd1", "原密码错误"}, {"secret1", "newpwd1", "newpwd1", "修改成功"}};
        ChangeInfoActivity pwd = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        for (String[] c : cases) {
            type(pwd, "et_old_pwd", c[0]);
            type(pwd, "et_new_pwd", c[1]);
            type(pwd, "et_repwd", c[2]);
            tap(pwd, "btn_sure");
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // The successful change closes the screen.
        assertTrue(pwd.isFinishing());
        NormalLoginActivity login = openLogin();
        // The login screen fills in the saved password, which must now be the new one.
        waitFor(() -> "newpwd1".equals(text(login, "et_pwd")));
        type(login, "et_pwd", "secret1");
        tap(login, "btn_login");
        // The server refuses the old password after the change.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // logIn fails unless a sub-account screen starts, so this shows the new password works.
        logIn(login, "player01", "newpwd1");
    }

    @Test
    public void customerServiceContacts() {
        server.addAccount("player01", "secret1");
        logInAndPick("player01");
        FloatWebActivity f = openFloat();
        tap(f, "tv_tab2");
        // The contacts page fills in from the server; tv_wx holds the contact id that can be
        // copied.
        waitFor(() -> "sdk_service".equals(text(f, "tv_wx")));
        assertEquals("玩家群 123456", text(f, "tv_player_group"));

        tap(f, "service_btn_qq");
        // Without the chat app installed, the button only shows a toast; once it is installed, the
        // button opens a chat link with the service number.
        assertEquals("未安装手机qq", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        tap(f, "service_btn_qq");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", shadowOf(app).getNextStartedActivity().getDataString());
        tap(f, "service_btn_group");
        // The group button's link ends with an encoded key parameter.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("%26k%3Dk9Xq2"));

        tap(f, "service_btn_complaint");
        // With CALL_PHONE granted, the complaint button starts a direct call; once the permission
        // is denied, the tap starts nothing.
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        tap(f, "service_btn_complaint");
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(f, "service_btn_wx");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The contact id goes to the clipboard, and a confirmation toast follows.
        assertEquals("sdk_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，请到微信搜索联系人", ShadowToast.getTextOfLatestToast());

        // With the account gone from the server, the contacts request fails and its error message
        // is shown as a toast.
        server.accounts.remove("player01");
        FloatWebActivity failed = openFloat();
        tap(failed, "tv_tab2");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
