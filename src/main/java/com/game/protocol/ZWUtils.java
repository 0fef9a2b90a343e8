/*
 * Static helpers for the splash flow: converting dp to pixels, reading per-activity manifest
 * meta-data, and finding and parsing a JSON file in the app's assets. The asset and manifest
 * helpers log failures and return a fallback value (false, null or an empty string) rather than
 * throwing. getValue differs: it wraps a missing key in a RuntimeException.
 */
package com.game.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ZWUtils {

    public static int dpToPx(Context context, int dp) {
        // Scales by the screen density and rounds; with a density of 2.75, 300 dp gives 825 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getActivityMetaData(Context context, Class<?> activityClass, String key) {
        try {
            ComponentName componentName = new ComponentName(context, activityClass);
            ActivityInfo activityInfo = context.getPackageManager()
                    .getActivityInfo(componentName, PackageManager.GET_META_DATA);
            Bundle bundle = activityInfo.metaData;
            if (bundle != null) {
                // Returns null if the bundle exists but has no such key, and an empty string when
                // the activity has no meta-data or cannot be found.
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getValue(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isAssetFileExists(Context context, String fileNameToFind) {
        AssetManager assetManager = context.getAssets();
        try {
            // Lists only the root of the assets folder, so a file in a subfolder is never found;
            // names must match exactly.
            String[] files = assetManager.list(""); // 获取根目录下的所有文件名
            if (files != null) {
                for (String file : files) {
                    if (file.equals(fileNameToFind)) {
                        return true; // 找到匹配的文件
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false; // 没有找到匹配的文件
    }

    public static JSONObject loadJsonFromAssets(Context context, String fileName) {
        String jsonString = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, which keeps valid JSON valid, since
                // newlines there are only whitespace between tokens.
                sb.append(line);
            }
            reader.close();
            jsonString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonString != null) {
            try {
                return new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
