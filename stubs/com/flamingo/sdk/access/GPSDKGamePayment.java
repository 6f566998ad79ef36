/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the payment the game hands to
 * the cashier.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public float mRate;
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public int mItemCount;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
}
