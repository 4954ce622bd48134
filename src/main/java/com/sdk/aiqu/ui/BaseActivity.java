package com.sdk.aiqu.ui;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sdk.aiqu.domain.PermissionListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The SDK's screens: a stack of views over the screen's own layout (a pushed view covers the one
 * below until it is popped), and the run-time permission request.
 */
public class BaseActivity extends FragmentActivity {
    private static final int PERMISSION_REQUEST = 100;
    private final LinkedList<View> viewStack = new LinkedList<>();
    private PermissionListener permissionListener;

    /**
     * The layout is inflated without a parent so it goes through setContentView(View) and becomes
     * the stack's bottom. With no parent, the root's layout parameters from XML are dropped.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // A new layout starts a new stack; views pushed before are dropped.
        viewStack.clear();
        viewStack.push(view);
        super.setContentView(view);
    }

    /**
     * This calls super so the stack is kept; the pushed view becomes the top.
     */
    public void pushView2Stack(View view) {
        viewStack.push(view);
        super.setContentView(view);
    }

    /** Shows the view below the top one again; with only the screen's own layout left, closes the screen. */
    public void popViewFromStack() {
        if (viewStack.size() > 1) {
            viewStack.pop();
            // This calls super, since this class's setContentView would clear the stack.
            super.setContentView(viewStack.peek());
        } else {
            finish();
        }
    }

    /**
     * Asks for the permissions not granted yet and returns how many it asked for: 0 when all are
     * granted already, and then the listener is not called. Otherwise the player's answer reaches the
     * listener.
     */
    public int requestRunPermission(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // There is only one listener field: a second request before the player answers
            // replaces the first one's listener.
            permissionListener = listener;
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
        return missing.size();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // FragmentActivity handles the result first, for its fragments' own requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are not this class's.
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // With empty arrays, as on a cancelled request, nothing counts as denied and onGranted
        // runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(denied);
        }
    }
}
