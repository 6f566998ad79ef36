package com.veldeza.game.common.sdk.config;

import android.os.Environment;

/**
 * @ClassName SdkConstants
 * @Description Server endpoints, appended to the server_url setting, and the download folder.
 */

public final class SdkConstants {
    public static final String INIT = "/sdk/init";
    public static final String LOGIN = "/sdk/login";
    public static final String PAY = "/sdk/pay";
    public static final String PAY_VALIDATE = "/sdk/pay/validate";
    public static final String ROLE_REPORT = "/sdk/role";
    public static final String ROLE_LEVEL = "/sdk/role/level";
    public static final String AD_REPORT = "/sdk/ad/report";
    public static final String AD_EVENT = "/sdk/ad/event";
    public static final String REBATE = "/sdk/rebate";
    public static final String GIFT = "/sdk/gift";
    public static final String EVENT = "/sdk/event";
    public static final String SUPPLY_ORDER = "/sdk/order/supply";
    public static final String DELIVERY = "/sdk/order/delivery";

    /** Folder where Game.apk is downloaded and installed from. */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath();
    public static final String DOWNLOAD_PATH = DOWNLOAD_DIR;

    private SdkConstants() {
    }
}
