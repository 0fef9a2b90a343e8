/*
 * Runtime permission requests with one pending request at a time, kept in static fields.
 * requestPermission splits the list into held and still needed; with nothing to ask it calls back
 * at once, otherwise it saves the callback and both lists and issues the system request.
 * onRequestPermissionsResult, which must be fed the Activity's result, sorts each asked permission
 * into granted, denied or ungranted. A second request before the answer overwrites the saved
 * state.
 */
package com.valtevik.sdk.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请：只申请还没有授予的权限，结果经 onRequestPermissionsResult 回调
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x5A1;
    private static PermissionCallback sCallback;
    private static List<String> sGranted;
    private static List<String> sAsked;

    /**
     * manifest 中声明的权限
     */
    public static String[] getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, so an empty array is
            // returned instead.
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    public static void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                asked.add(permission);
            }
        }
        if (asked.isEmpty()) {
            // Denied and ungranted are both empty here; ungranted reuses the empty asked list.
            callback.onComplete(granted, new ArrayList<String>(), asked);
            return;
        }
        sCallback = callback;
        sGranted = granted;
        sAsked = asked;
        activity.requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 由 STSSAggGame.onRequestPermissionsResult 转入；其他请求码不处理。
     * 申请过但结果里没有的权限（如申请被取消）算作 ungranted
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || sCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> ungranted = new ArrayList<>();
        List<String> answered = Arrays.asList(permissions);
        // Example: asked [A, B], answered with permissions [A] and results [GRANTED], puts A into
        // the saved granted list and B into ungranted.
        for (String permission : sAsked) {
            int index = answered.indexOf(permission);
            if (index < 0 || index >= grantResults.length) {
                ungranted.add(permission);
            } else if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                sGranted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        PermissionCallback callback = sCallback;
        // Cleared before calling back, so a callback that starts a new request keeps the state
        // that request saves.
        sCallback = null;
        callback.onComplete(sGranted, denied, ungranted);
    }
}
