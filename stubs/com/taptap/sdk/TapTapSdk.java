/*
 * Stand-in for the TapTap SDK, which cannot be had here: opening the forum prints and keeps the app
 * id and orientation it was asked for, in a record that runs and tests read.
 */
package com.taptap.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TapTapSdk {
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final List<String> forums = new CopyOnWriteArrayList<>();

    public static void openTapTapForum(Activity activity, String appId, int orientation) {
        String line = appId + ":" + orientation;
        System.out.println("TapTap forum " + line);
        forums.add(line);
    }
}
