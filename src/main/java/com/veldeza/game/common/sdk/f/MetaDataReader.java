/*
 * Reads values from the application's manifest meta-data bundle through the PackageManager, with
 * one lookup method each for string, int and boolean results that return "", 0 or false when the
 * key is absent.
 */
package com.veldeza.game.common.sdk.f;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.kkk.tools.LogUtils;

/**
 * @ClassName MetaDataReader
 * @Description Reads the value of the meta-data tag and returns it.
 */

public class MetaDataReader {
    public static String getMetaDataString(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        Object value = null;
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = ai != null ? ai.metaData : null;
            if (bundle != null) {
                value = bundle.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        // Missing keys and a failed lookup both end here; any other value is turned into text, so
        // an integer entry of 5 returns "5".
        if (value == null) {
            value = "";
        }
        return value.toString();
    }

    public static int getMetaDataInt(Context context, String key) {
        int value = 0;
        try {
            ApplicationInfo applicationInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle =
                    applicationInfo != null ? applicationInfo.metaData : null;
            if (bundle != null) {
                value = bundle.getInt(key);
                // getInt gives 0 when the key is absent or holds another type, so a string entry
                // such as "42" is parsed instead.
                if (value == 0) {
                    String temp = bundle.getString(key);
                    if (!TextUtils.isEmpty(temp)) {
                        value = Integer.parseInt(temp);
                    }
                }
            }
        } catch (Exception e) {
            // Catching Exception means a non-numeric string or a null context also yields 0.
            LogUtils.e(e);
        }
        return value;
    }

    public static boolean getMetaDataBoolean(Context context, String key) {
        boolean value = false;
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = ai != null ? ai.metaData : null;
            if (bundle != null) {
                // getBoolean returns false for an absent key or a non-boolean entry, such as the
                // string "true".
                value = bundle.getBoolean(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        return value;
    }
}
