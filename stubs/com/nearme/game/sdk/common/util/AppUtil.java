/*
 * Stand-in for the Oppo game center SDK, which cannot be had here: its helper that ends the game,
 * the activity and then the process.
 */
package com.nearme.game.sdk.common.util;

import android.app.Activity;
import android.os.Process;

public class AppUtil {
    public static void exitGameProcess(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
