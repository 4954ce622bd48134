package com.sdk.aiqu.util;

import android.content.Context;

/**
 * Looks resources up by name at run time, so the SDK works in whatever app package hosts it.
 */
public class MResource {

    /**
     * Returns 0 when the host app has no resource of that type and name. Callers get no error,
     * only an id that matches nothing.
     */
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
