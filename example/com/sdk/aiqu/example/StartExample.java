/*
 * Starts a BackendServer, then runs GameActivity under Robolectric on a 360x640 dp xhdpi screen.
 * Because Robolectric only records started activities, the test builds NormalLoginActivity itself
 * from the intent GameActivity started. It waits on the main looper until the login button has a
 * click listener, then prints the visible fields and buttons of the window's view tree. Last, it
 * draws the window into a bitmap, writes it as a PNG and stops the server.
 */
package com.sdk.aiqu.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.aiqu.ui.NormalLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import backendstub.BackendServer;

/**
 * The start: runs the game's example under Robolectric against the backend stand-in, plays the
 * Android system's part (grants the permissions, opens the activity that the game started), then
 * prints what the login screen shows and saves its picture as target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front on the shadow application, as no one is there to answer a permission
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(GameActivity.class).setup();
        // The intent GameActivity passed to startActivity at the end of its onCreate, taken from
        // Robolectric's record of started activities.
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(NormalLoginActivity.class, started).setup().get();
        // Looked up by name at run time, the same way the SDK's screens resolve their ids through
        // MResource.
        View button = login.findViewById(login.getResources().getIdentifier("btn_login", "id", app.getPackageName()));
        // Polls at most 500 rounds. Each round runs the main looper's queued tasks and then sleeps
        // 10 ms, so the wait is at least about 5 seconds. After the last round the test goes on
        // whether or not the listener is set.
        for (int i = 0; i < 500 && !button.hasOnClickListeners(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Login screen (" + login.getClass().getName() + "):");
        print(login.getWindow().getDecorView());

        View screen = login.getWindow().getDecorView();
        // Sized from the laid-out decor view. At xhdpi (2 pixels per dp) the screen is 720x1280
        // pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory; if target does not exist, FileOutputStream throws
        // FileNotFoundException.
        File png = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints an empty name.
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        if (v instanceof EditText) {
            EditText field = (EditText) v;
            System.out.println("  field  " + id + ": \"" + field.getText() + "\" (hint: " + field.getHint() + ")");
        } else if (v instanceof Button || v instanceof TextView && v.hasOnClickListeners()) {
            System.out.println("  button " + id + ": " + ((TextView) v).getText());
        } else if (v instanceof ImageView && v.hasOnClickListeners()) {
            System.out.println("  button " + id + " (picture)");
        }
        // Children print in their layout order, after their parent.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
