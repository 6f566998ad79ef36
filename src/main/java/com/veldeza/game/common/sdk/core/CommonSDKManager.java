/*
 * Singleton front door for the game. initApplication loads the configured channel class by
 * reflection; the class must implement ChannelApi and extend BaseSdk, and it is kept under both
 * types. Most calls then go to the ChannelApi side, while supplyOrder and deliveryNotice go
 * straight to BaseSdk's shared server calls. initApplication must run before any other method,
 * because every method uses the fields it sets.
 */
package com.veldeza.game.common.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * @ClassName CommonSDKManager
 * @Description The game's one entry point: creates the channel that channel_class of
 * 3k_config.ini names (a JVM system property of that name first) and hands every call to it.
 */

public class CommonSDKManager {
    /**
     * Created lazily under the class lock, so concurrent first calls still share one manager.
     */
    private static CommonSDKManager sInstance;
    /**
     * The same object as baseSdk, seen through its other type.
     */
    private ChannelApi channel;
    private BaseSdk baseSdk;

    public static synchronized CommonSDKManager newInstance() {
        if (sInstance == null) {
            sInstance = new CommonSDKManager();
        }
        return sInstance;
    }

    public void initApplication(Application app) {
        String name = BaseRequest.getSetting(app, "channel_class");
        try {
            // Class.newInstance needs a public no-argument constructor. A class that is missing,
            // lacks that constructor or fails either cast ends in the IllegalStateException below,
            // with the cause attached.
            Object sdk = Class.forName(name).newInstance();
            channel = (ChannelApi) sdk;
            baseSdk = (BaseSdk) sdk;
        } catch (Exception e) {
            throw new IllegalStateException("channel_class cannot be loaded: " + name, e);
        }
        // The channel receives the Application only after both casts succeed.
        channel.initApplication(app);
    }

    public void initSdk(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack) {
        channel.init(activity, initBean, apiCallBack);
    }

    public void showMain(Activity activity) {
        channel.showMain(activity);
    }

    public void pay(Activity activity, CommonPayInfoBean payInfo) {
        channel.pay(activity, payInfo);
    }

    /**
     * Goes through BaseSdk, which posts with the activity saved at init, so init must have run
     * first.
     */
    public void supplyOrder(Activity activity) {
        baseSdk.supplyOrder();
    }

    /**
     * Also posts with the activity saved at init, sending orderId and secretCode as request
     * fields.
     */
    public void deliveryNotice(Activity activity, String orderId, String secretCode) {
        baseSdk.deliveryNotice(orderId, secretCode);
    }

    public void share(Activity activity, CommonShareInfoBean shareInfo) {
        channel.share(activity, shareInfo);
    }

    public void showFAQS(Activity activity) {
        channel.showFAQS(activity);
    }

    public void showAd(Activity activity, String cpSceneId, int x, int y, int width, int height) {
        // The coordinates pass through unchanged, and the channel decides how they become a banner
        // position.
        channel.showAd(activity, cpSceneId, x, y, width, height);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
