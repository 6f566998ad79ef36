/*
 * Contract that every channel implements: setup, payment, social and ad calls, account calls, and
 * the activity lifecycle hooks the game forwards. Each method takes the current activity, so an
 * implementation can act on it without keeping one from init.
 */
package com.veldeza.game.common.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;

/**
 * What every channel does for the game; CommonSDKManager forwards each game call to one of these.
 */
public interface ChannelApi {
    /**
     * CommonSDKManager calls this right after it creates the channel, before any other method.
     */
    void initApplication(Application app);

    void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack);

    void pay(Activity activity, CommonPayInfoBean payInfo);

    void submitPayInfo(Activity activity, CommonPayInfoBean payInfo);

    void rebate(Activity activity, CommonRebateBean rebate);

    void submitRoleInfo(Activity activity, CommonRoleBean roleBean);

    void share(Activity activity, CommonShareInfoBean shareInfo);

    /**
     * The ad's position and size are passed as four plain ints, along with the game's scene id.
     */
    void showAd(Activity activity, String cpSceneId, int x, int y, int width, int height);

    void setExtraData(Activity activity, String data);

    void setTrackEvent(Activity activity, String name, String value);

    void showMain(Activity activity);

    void showFAQS(Activity activity);

    void logout(Activity activity);

    void exitGame(Activity activity);

    boolean exit(Activity activity);

    String getCommonUserId(Activity activity);

    String getSdkVersion(Activity activity);

    String getChannelVersion(Activity activity);

    /**
     * These lifecycle hooks mirror the Activity callbacks of the same names.
     */
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);
}
