/*
 * Gives one shared reader of the SDK's private preferences, built on the application context.
 */
package com.sdk.aiqu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps in its "config" preferences; a missing one reads as "".
 */
public class SaveUserInfoManager {
    private static SaveUserInfoManager instance;
    private final Context context;
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(UConstants.CONFIG, Context.MODE_PRIVATE);
    }

    public static synchronized SaveUserInfoManager getInstance(Context context) {
        // A different application context, such as a fresh Application in a new test run, replaces
        // the instance, so reads go to the current application's preferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Holding the application context instead of an activity keeps the static instance
            // from retaining a finished screen.
            instance = new SaveUserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    public String get(String key) {
        return sp.getString(key, "");
    }
}
