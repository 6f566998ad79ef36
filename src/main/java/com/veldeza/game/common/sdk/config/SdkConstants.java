/*
 * Constant holder, never instantiated, for server paths and one local folder. The common SDK paths
 * come first, then a group for one platform's own requests.
 */
package com.veldeza.game.common.sdk.config;

import android.os.Environment;

/**
 * @ClassName SdkConstants
 * @Description Server endpoints, appended to the server_url setting, and the download folder.
 */

public final class SdkConstants {
    /**
     * BaseSdk's SdkRequest sends the common calls to REBATE, GIFT, EVENT, SUPPLY_ORDER and
     * DELIVERY.
     */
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

    /** The 3K platform's own requests and its pay page. */
    public static final String KKK_INIT = "/kkk/init";
    public static final String KKK_PAY_PAGE = "/kkk/pay";
    public static final String KKK_SEND_CODE = "/kkk/code";
    public static final String KKK_PHONE_LOGIN = "/kkk/login/phone";
    public static final String KKK_SHARE_INFO = "/kkk/share";
    public static final String KKK_SHARE_REPORT = "/kkk/share/report";
    public static final String KKK_GAME_LIST = "/kkk/games";
    public static final String KKK_GIFT_LIST = "/kkk/gifts";
    public static final String KKK_GIFT_CODE = "/kkk/gift/code";
    public static final String KKK_NOTICE = "/kkk/notices";
    public static final String KKK_REAL_NAME = "/kkk/realname";

    /** Folder where Game.apk is downloaded and installed from. */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath();

    /**
     * Private constructor, because the class holds only constants.
     */
    private SdkConstants() {
    }
}
