// Stand-in for the Yomob (TGSDK) ad SDK (cannot be had here): the project's listener of an ad's events.
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String scene, String result);

    void onShowSuccess(String scene);

    void onShowFailed(String scene, String result, String error);

    void onShowFailed(String scene, String result);

    void onADClick(String scene, String result);

    void onADClick(String scene);

    void onADClose(String scene, String result, boolean showDetail);

    void onADClose(String scene);

    void onADComplete(String scene);
}
