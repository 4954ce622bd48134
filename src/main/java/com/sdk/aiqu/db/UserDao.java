/*
 * Stores user names and passwords in one SQLite table through a single helper, kept per
 * application context. getInstance closes the old helper and makes a new one when it is called
 * from a different application. The user name is UNIQUE, so saving a name that is already there
 * does not replace its row; ChangeInfoActivity deletes the row before saving. getAllUsers sorts by
 * descending row id, so the latest insert comes first, and getSavedUser takes that first entry.
 */
package com.sdk.aiqu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.aiqu.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device after a login.
 */
public class UserDao extends SQLiteOpenHelper {
    private static UserDao instance;
    private final Context context;

    private UserDao(Context context) {
        super(context, "wancms_users.db", null, 1);
        this.context = context;
    }

    public static synchronized UserDao getInstance(Context context) {
        // Compared with the application context, because that is what the constructor stores. A
        // second call from any activity of the same app returns the same helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new UserDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id, even after deleteUser, so a higher _id always means a
        // later save.
        db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE, password TEXT)");
    }

    /**
     * The database version is 1, so there is nothing to migrate yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasUser(String username) {
        try (Cursor c = getReadableDatabase().query("users", new String[]{"_id"}, "username = ?",
                new String[]{username}, null, null, null)) {
            // True when at least one row has that exact name.
            return c.moveToFirst();
        }
    }

    public void saveUser(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // On a duplicate name, insert returns -1 and logs the error instead of throwing.
        getWritableDatabase().insert("users", null, values);
    }

    public void deleteUser(String username) {
        getWritableDatabase().delete("users", "username = ?", new String[]{username});
    }

    /** The saved accounts, newest first. */
    public List getAllUsers() {
        List<WancmsUserInfo> users = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("users", new String[]{"username", "password"}, null, null,
                null, null, "_id DESC")) {
            while (c.moveToNext()) {
                WancmsUserInfo user = new WancmsUserInfo();
                user.username = c.getString(0);
                user.password = c.getString(1);
                users.add(user);
            }
        }
        return users;
    }

    /** The account saved last, or null. */
    public WancmsUserInfo getSavedUser() {
        // Reads every saved row only to take the first, which is the newest.
        List users = getAllUsers();
        return users.isEmpty() ? null : (WancmsUserInfo) users.get(0);
    }
}
