package com.sdk.aiqu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

/** Starts the backend stand-in and the game's settings; helpers that play the player and the system. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE};
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        app = RuntimeEnvironment.getApplication();
        WancmsSDKAppService.appid = "100";
        WancmsSDKAppService.gameid = "1001";
        WancmsSDKAppService.agentid = "default";
        WancmsSDKAppService.userinfo = null;
        WancmsSDKAppService.ttb = -1;
        WancmsSDKAppService.djq = -1;
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.timeStampInfoList.clear();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void stopBackend() {
        DialogUtil.dismissDialog();
        server.stop();
    }

    /** Runs the main looper until cond holds, while background tasks and the stand-in answer. */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String id) {
        T v = activity.findViewById(MResource.getIdByName(activity, "id", id));
        assertNotNull(id, v);
        return v;
    }

    public static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    public static void tap(Activity activity, String id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system: opens the activity that the app started last, with its intent. */
    public <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
