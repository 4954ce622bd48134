package com.sdk.aiqu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sdk.aiqu.domain.LoginErrorMsg;
import com.sdk.aiqu.domain.LogincallBack;
import com.sdk.aiqu.domain.OnLoginListener;
import com.sdk.aiqu.domain.OnPaymentListener;
import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.ui.ChargeActivity;
import com.sdk.aiqu.ui.NormalLoginActivity;
import com.sdk.aiqu.ui.TrumpetActivity;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.ThreadPoolManager;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

/** Starts the backend stand-in and the game's settings; helpers that play the player and the system. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Granted before every test. A test that needs a permission missing revokes it itself.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE};
    protected BackendServer server;
    protected Application app;
    /** What the game's login and payment listeners got. */
    protected final List<Object> loginResults = new ArrayList<>();
    protected final List<Object> payResults = new ArrayList<>();

    /**
     * The SDK keeps its session in static fields, which outlive a test. They are reset here before
     * each one.
     */
    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        app = RuntimeEnvironment.getApplication();
        WancmsSDKAppService.appid = "100";
        WancmsSDKAppService.gameid = "1001";
        WancmsSDKAppService.agentid = "default";
        WancmsSDKAppService.userinfo = null;
        // Set to -1 so openPay's wait on the balances passes only once the refresh has written the
        // account's values.
        WancmsSDKAppService.ttb = -1;
        WancmsSDKAppService.djq = -1;
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.timeStampInfoList.clear();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** Lets the test's background work end first, so none of it runs into the next test. */
    @After
    public void stopBackend() throws Exception {
        drainAsyncTasks();
        // The three tasks wait for one another, so all of them can start only when every thread of
        // the SDK's three-thread pool is free. That means all earlier tasks have ended. The count
        // must match the pool size.
        CountDownLatch poolThreads = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            ThreadPoolManager.getInstance().addTask(() -> {
                poolThreads.countDown();
                try {
                    poolThreads.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
        }
        // If some earlier task runs longer than 20 seconds, the test fails here rather than
        // leaking into the next test.
        assertTrue("the SDK's thread pool is still busy", poolThreads.await(20, TimeUnit.SECONDS));
        DialogUtil.dismissDialog();
        server.stop();
    }

    /** Opens the login screen as the game does, and waits for its buttons. */
    protected NormalLoginActivity openLogin() {
        // The listener is static and is read by the login screen, so it is set before that screen
        // opens.
        NormalLoginActivity.onLoginListener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                loginResults.add(callBack);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                loginResults.add(errorMsg);
            }
        };
        // Robolectric only records a started service. runStartedServices runs it.
        WancmsSDKAppService.startService(app);
        NormalLoginActivity login = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        // The login button's listener may be set after setup returns, so the test waits before
        // anyone taps it.
        waitFor(() -> view(login, "btn_login").hasOnClickListeners());
        return login;
    }

    /** Types the account on the login screen and taps login; returns the sub-account screen. */
    protected TrumpetActivity logIn(NormalLoginActivity login, String username, String password) {
        type(login, "et_username", username);
        type(login, "et_pwd", password);
        tap(login, "btn_login");
        // peek leaves the intent in place so that opened() can take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return opened(TrumpetActivity.class);
    }

    /** Taps a sub-account and hands the result back to the login screen, as the system does. */
    protected void pickSubAccount(NormalLoginActivity login, TrumpetActivity trumpet, int position) {
        ListView list = view(trumpet, "trumpet_listview");
        // Waits until the sub-account list holds the tapped row.
        waitFor(() -> list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
        waitFor(trumpet::isFinishing);
        // Robolectric does not hand results back by itself.
        returnResult(trumpet, login);
    }

    /** Logs the account (password "secret1") in and picks its first sub-account. */
    protected void logInAndPick(String username) {
        NormalLoginActivity login = openLogin();
        pickSubAccount(login, logIn(login, username, "secret1"), 0);
        // Runs the services that logging in started.
        runStartedServices();
    }

    /**
     * Logs the account (password "secret1") in, picks its first sub-account, and opens the pay screen
     * as the game does; waits until the balances are refreshed and the pay channels are listed.
     */
    protected ChargeActivity openPay(String username, double money) {
        logInAndPick(username);
        ChargeActivity.paymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                payResults.add(callbackInfo);
            }

            @Override
            public void paymentError(PaymentErrorMsg errorMsg) {
                payResults.add(errorMsg);
            }
        };
        // The extras the pay screen reads, as a game passes them.
        Intent intent = new Intent(app, ChargeActivity.class).putExtra("roleid", "role1").putExtra("serverid", "s1")
                .putExtra("money", money).putExtra("discount", 1.0).putExtra("productname", "60钻石")
                .putExtra("productdesc", "60颗钻石").putExtra("fcallbackurl", "http://game.example/cb")
                .putExtra("attach", "order-42");
        ChargeActivity pay = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        // Runs the services the pay screen started, such as the balance refresh.
        runStartedServices();
        BackendServer.Account account = server.accounts.get(username);
        waitFor(() -> WancmsSDKAppService.ttb == account.ttb && WancmsSDKAppService.djq == account.djq);
        ListView channels = view(pay, "lv_pay");
        // getChildCount counts laid-out rows, so this passes only once every channel is shown.
        waitFor(() -> channels.getChildCount() == server.channels.size());
        return pay;
    }

    /** Plays the system: hands a finished activity's result to the one that started it. */
    public static void returnResult(Activity child, Activity parent) {
        // The child's own intent lets Robolectric find the request code that the parent used to
        // start it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Plays the system: runs the services started since the last call, e.g. the balance refresh. */
    protected void runStartedServices() {
        Intent intent;
        // Takes queued starts until none remain. Services of other classes are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(WancmsSDKAppService.class.getName())) {
                // Created and then started once, with flags 0 and start id 1.
                Robolectric.buildService(WancmsSDKAppService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Installs an app with a launcher activity on the device. */
    protected void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter lets a launch-intent lookup for the package find the activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Runs the main looper until cond holds, while background tasks and the stand-in answer. */
    public static void waitFor(BooleanSupplier cond) {
        // Up to 2000 turns of about 10 ms each, so roughly 20 seconds plus the time the looper
        // needs.
        for (int i = 0; i < 2000; i++) {
            // The main looper is idled on each turn so that results posted from background
            // threads, such as onPostExecute, run.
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

    /** Waits until the AsyncTasks started so far, and those that they start, have run to their end. */
    public static void drainAsyncTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Idling between checks lets onPostExecute start follow-up tasks, which then count as
        // active or queued.
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String id) {
        // The unchecked cast means a wrong T fails at the caller's assignment, not here.
        T v = activity.findViewById(MResource.getIdByName(activity, "id", id));
        assertNotNull(id, v);
        return v;
    }

    public static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    public static void tap(Activity activity, String id) {
        View v = view(activity, id);
        // Fails the way a player couldn't tap: the view is disabled or not shown.
        assertTrue(id + " can't be tapped", v.isEnabled() && v.isShown());
        v.performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system: opens the activity that the app started last, with its intent. */
    public <T extends Activity> T opened(Class<T> type) {
        // Takes the intent off the queue, unlike peekNextStartedActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
