/*
 * Stand-in for android.support.v4.content.ContextCompat: the served support-v4 19.1.0 predates
 * checkSelfPermission. This class replaces the jar's copy; nothing that the SDK runs reaches the
 * jar's other methods.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
