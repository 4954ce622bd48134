/*
 * Stand-in for the channel adapter's ActivityAdapter (com.quicksdk.apiadapter.game5535): resolves a
 * resource id by name and type in the running application's package.
 */
package com.quicksdk.apiadapter.game5535;

import android.app.ActivityThread;
import android.app.Application;

public class ActivityAdapter {

    public static int getResId(String name, String type) {
        Application app = ActivityThread.currentApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
