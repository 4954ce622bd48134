/*
 * Robolectric tests of DialogUtil's progress and prompt dialogs and of TimeoutDialog, all shown on
 * one Activity built for the test. The find helper resolves each view by its resource name through
 * MResource. The tests check three things: a second progress dialog replaces the first, a prompt
 * shows its texts and reports its button clicks through ICallBack, and the timeout dialog's quit
 * button exits with status 0.
 */
package com.sdk.aiqu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.aiqu.SdkTestBase;
import com.sdk.aiqu.view.TimeoutDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class DialogsTest extends SdkTestBase {
    /**
     * Activity driven through its lifecycle by Robolectric; JUnit makes a new test instance per
     * method, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View find(Dialog dialog, String id) {
        return dialog.findViewById(MResource.getIdByName(activity, "id", id));
    }

    @Test
    public void progressDialogIsOneAtATime() {
        DialogUtil.showDialog(activity, "登录中...");
        // getLatestDialog returns the dialog most recently shown, here the progress dialog from
        // the first call.
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtil.showDialog(activity, "正在充值中...");
        // The second call must close the first dialog rather than stack on it, so
        // DialogUtil.isShowing then refers to the new one alone.
        assertFalse(first.isShowing());
        assertTrue(DialogUtil.isShowing());
        DialogUtil.dismissDialog();
        assertFalse(DialogUtil.isShowing());
    }

    @Test
    public void promptShowsItsTextsAndCallsBack() {
        final List<String> calls = new ArrayList<>();
        DialogUtil.ICallBack callBack = new DialogUtil.ICallBack() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onOkClick() {
                calls.add("ok");
            }
        };
        // Here the flags (false, true) leave the cancel button shown; the call below passes (true,
        // false) and the cancel button is GONE.
        DialogUtil.popupWarmPromptDialog(activity, false, true, "提示", "确定退出？", "确定", "取消", callBack);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) find(prompt, "tv_title")).getText().toString());
        assertEquals("确定退出？", ((TextView) find(prompt, "tv_content")).getText().toString());
        assertEquals("取消", ((Button) find(prompt, "dialog_cancel")).getText().toString());
        // Cancel both closes the prompt and calls onCancel, which gives the first entry of calls.
        find(prompt, "dialog_cancel").performClick();
        assertFalse(prompt.isShowing());

        DialogUtil.popupWarmPromptDialog(activity, true, false, "提示", "已保存", "好的", "关闭", callBack);
        Dialog okOnly = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, find(okOnly, "dialog_cancel").getVisibility());
        // With cancel hidden, the determine button closes the dialog and calls onOkClick, so calls
        // ends as cancel then ok.
        find(okOnly, "dialog_determine").performClick();
        assertFalse(okOnly.isShowing());
        assertEquals(List.of("cancel", "ok"), calls);
    }

    @Test
    public void timeoutDialogsButtonQuitsTheGame() {
        TimeoutDialog timeout = new TimeoutDialog(activity);
        timeout.show();
        View quit = find(timeout, "dialog_btn_quit");
        // The quit button calls System.exit; this manager turns that call into a SecurityException
        // carrying the status, so the test JVM keeps running. It allows every other permission
        // check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            quit.performClick();
            fail("did not quit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Clearing the manager in finally restores normal exit even when the click did not
            // throw.
            System.setSecurityManager(null);
        }
        // The exit call throws and cuts the click handler short, so this assertion only passes if
        // the handler dismisses the dialog before it calls exit.
        assertFalse(timeout.isShowing());
    }
}
