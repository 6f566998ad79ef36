/*
 * Sets the page number as a parameter and posts it to the notice endpoint, handing the reply to
 * the caller's RequestCallback.
 */
package com.veldeza.game.kkk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Fetches one page of the platform's notices.
 */
public class NoticeRequest extends BaseRequest {

    /**
     * The page goes in as the parameter page; set it before request posts.
     */
    public void setPage(int page) {
        put("page", page);
    }

    public void request(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_NOTICE, callback);
    }
}
