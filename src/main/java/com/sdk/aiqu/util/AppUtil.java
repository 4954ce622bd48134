/*
 * Gathers stateless device helpers: request metadata, cleanup of downloaded packages, package
 * lookups and launching, and an emulator check against Build values. The package lookups answer 0,
 * false or no launch instead of letting NameNotFoundException escape.
 */
package com.sdk.aiqu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sdk.aiqu.domain.DeviceMsg;
import com.sdk.aiqu.domain.EmulatorCheckCallback;

import java.io.File;

public class AppUtil {

    /**
     * Device data for the requests. flag tells which permissions the player gave: 1 all, 2 no phone
     * state, 3 neither phone state nor storage, 4 no storage. Without phone state the device id is
     * the Android id.
     */
    public static DeviceMsg getDeviceData(Context context, int flag) {
        DeviceMsg dm = new DeviceMsg();
        // Only flags 1 and 4 include the phone-state permission, so only they query
        // TelephonyManager; a SecurityException leaves imei empty, and the code falls through to
        // the Android id below.
        if (flag == 1 || flag == 4) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                dm.imei = tm.getDeviceId();
                dm.ProvidersName = tm.getNetworkOperatorName();
            } catch (SecurityException e) {
                Logger.msg("no device id: " + e.getMessage());
            }
        }
        // Also covers a phone that returns no device id despite the permission.
        if (TextUtils.isEmpty(dm.imei)) {
            dm.imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // These two fields become empty strings, so they are never null in the result.
        if (dm.imei == null) {
            dm.imei = "";
        }
        if (dm.ProvidersName == null) {
            dm.ProvidersName = "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width*height in pixels for the current orientation, e.g. 1080*2340 in portrait.
        dm.dpi = metrics.widthPixels + "*" + metrics.heightPixels;
        dm.devicename = Build.MODEL;
        dm.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Empty when there is no active network; otherwise the type name, such as WIFI or MOBILE.
        dm.net_type = info == null ? "" : info.getTypeName();
        return dm;
    }

    /** Deletes the downloaded packages (*.apk) left in dir. */
    public static void removeAllApk(String dir) {
        // listFiles answers null when dir is missing or is not a directory, and then nothing is
        // deleted.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files whose names end in .apk are removed, and delete's result is
            // ignored.
            if (file.isFile() && file.getName().endsWith(".apk")) {
                file.delete();
            }
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openOtherApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity, and then nothing happens;
        // NEW_TASK lets a non-Activity context start it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Looks for the marks that emulators leave in the build properties; tells the callback which one
     * it found.
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        // Each pair is a build property and a substring; the first pair that matches wins, so at
        // most one mark is reported. Matching is case-sensitive, e.g. a FINGERPRINT starting
        // "generic/sdk" matches "generic".
        String[][] marks = {
                {Build.FINGERPRINT, "generic"}, {Build.FINGERPRINT, "vbox"}, {Build.MODEL, "google_sdk"},
                {Build.MODEL, "Emulator"}, {Build.MODEL, "Android SDK built for"},
                {Build.MANUFACTURER, "Genymotion"}, {Build.HARDWARE, "goldfish"}, {Build.HARDWARE, "ranchu"},
                {Build.HARDWARE, "vbox86"}, {Build.PRODUCT, "sdk_gphone"}};
        for (String[] mark : marks) {
            // A null property is skipped rather than matched.
            if (mark[0] != null && mark[0].contains(mark[1])) {
                callback.findEmulator(mark[1]);
                return true;
            }
        }
        return false;
    }
}
