/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the API the game calls, behind
 * GPApiFactory.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer);

    void login(Context context, IGPUserObsv observer);

    String getLoginUin();

    String getLoginToken();

    void logout();

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer);

    String getVersion();

    void exit(IGPExitObsv observer);
}
