/*
 * Checks the app's integration at runtime, logging warnings and never throwing. checkPermission
 * compares the manifest's requested permissions with the two the SDK needs. checkActivitys
 * confirms that each declared Activity class can be loaded. checkGameActivity warns when init
 * received no Activity and lists the API names recorded so far through setApiList. Package info
 * comes from STSSAggSdk's Application, so the checks depend on that Application being available.
 */
package com.valtevik.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valtevik.sdk.STSSAggSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <P>名称：接入检查<br/ >
 * <p>含义：检查游戏的接入配置，发现问题只打印警告</p><br/ >
 */
public class STSSAggCheckUtils {
    private static final String TAG = "STSSAggCheckUtils";
    /**
     * SDK 联网和判断网络状态需要的权限
     */
    private static final String[] SDK_PERMISSIONS = {
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    private static STSSAggCheckUtils instance;
    /**
     * Grows by one entry on every setApiList call, duplicates included; nothing in this class
     * clears it.
     */
    private final List<String> apiList = new ArrayList<>();

    public static STSSAggCheckUtils getInstance() {
        if (instance == null) {
            instance = new STSSAggCheckUtils();
        }
        return instance;
    }

    private PackageInfo getPackageInfo(int flags) throws PackageManager.NameNotFoundException {
        // A null Application throws NullPointerException here, and each public check catches that
        // and logs it as a failure warning.
        Application app = STSSAggSdk.getInstance().getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), flags);
    }

    public void checkPermission() {
        try {
            String[] requested = getPackageInfo(PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest requests none, and then both SDK
            // permissions are reported missing.
            List<String> declared = requested == null ? new ArrayList<String>() : Arrays.asList(requested);
            for (String permission : SDK_PERMISSIONS) {
                if (!declared.contains(permission)) {
                    STSSAggLog.wLog(TAG, "AndroidManifest 缺少权限：" + permission);
                }
            }
        } catch (Exception e) {
            STSSAggLog.wLog(TAG, "权限检查失败：" + e);
        }
    }

    public void checkActivitys() {
        try {
            ActivityInfo[] activities = getPackageInfo(PackageManager.GET_ACTIVITIES).activities;
            // A null array means no Activities are declared, so the check returns without a
            // warning.
            if (activities == null) {
                return;
            }
            for (ActivityInfo info : activities) {
                try {
                    // Class.forName loads and initializes the class, running its static
                    // initializers, but creates no instance; only a missing class is reported.
                    Class.forName(info.name);
                } catch (ClassNotFoundException e) {
                    STSSAggLog.wLog(TAG, "AndroidManifest 声明的Activity不存在：" + info.name);
                }
            }
        } catch (Exception e) {
            STSSAggLog.wLog(TAG, "Activity检查失败：" + e);
        }
    }

    /**
     * 记录游戏调用过的接口
     */
    public void setApiList(String api) {
        apiList.add(api);
    }

    public void checkGameActivity(Activity activity) {
        if (activity == null) {
            // This only warns; the caller carries on with the null Activity.
            STSSAggLog.wLog(TAG, "init 没有传入游戏的Activity，已调用的接口：" + apiList);
        }
    }
}
