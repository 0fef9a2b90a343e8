/*
 * Looks up resources by type and name in the app's own package instead of through generated R
 * constants. getIdentifier returns 0 when nothing matches, and getStringByName then throws
 * Resources.NotFoundException.
 */
package com.game.protocol;

import android.content.Context;

public class ZWResourceUtils {
    public static int getIdByName(Context context, String className, String resName) {
        return context.getResources().getIdentifier(resName, className, context.getPackageName());
    }

    public static String getStringByName(Context context, String className, String resName) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(resName, className, packageName);
        return context.getResources().getString(resId);
    }

    public static int getStyleId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "style", context.getPackageName());
    }
}
