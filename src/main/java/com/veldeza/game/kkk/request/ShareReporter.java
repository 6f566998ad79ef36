/*
 * Reports one share's outcome: userId is stored as a string and shareType and resultCode as ints
 * through put, and report posts them to the share-report endpoint, with the answer going to the
 * callback.
 */
package com.veldeza.game.kkk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Reports a share's result: share type 1 WeChat, 2 Moments, 3 QQ; result 1 done, 2 failed, 3
 * unknown.
 */
public class ShareReporter extends BaseRequest {

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setShareType(int shareType) {
        put("shareType", shareType);
    }

    public void setResultCode(int resultCode) {
        put("resultCode", resultCode);
    }

    public void report(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_SHARE_REPORT, callback);
    }
}
