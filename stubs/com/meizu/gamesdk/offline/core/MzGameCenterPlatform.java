/*
 * Stand-in for the Meizu standalone game SDK, which cannot be had here. Its account and cashier
 * are the online SDK's stand-in (com.meizu.gamesdk.online.core.MzGameCenterPlatform): the same
 * login of the device's account, and the same cashier, unpaid unless a test's own call sets it
 * paid.
 */
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;

public class MzGameCenterPlatform {
    public static void init(Activity activity, String appId, String appKey) {
        com.meizu.gamesdk.online.core.MzGameCenterPlatform.init(activity, appId, appKey);
    }

    public static void login(Activity activity, MzLoginListener listener) {
        com.meizu.gamesdk.online.core.MzGameCenterPlatform.login(activity, listener);
    }

    /** The standalone SDK has no window of its own over the game to make. */
    public static void onActivityCreate(Activity activity) {
    }

    public static void singlePay(Activity activity, Bundle order, MzPayListener listener) {
        com.meizu.gamesdk.online.core.MzGameCenterPlatform.payOnline(activity, order, listener);
    }
}
