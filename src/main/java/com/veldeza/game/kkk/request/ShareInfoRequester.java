/*
 * Posts a request with no parameters of its own to the share-info endpoint; the activity serves as
 * the Context that post needs, and the share data arrives in the callback.
 */
package com.veldeza.game.kkk.request;

import android.app.Activity;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Fetches what the console's share dialog shares: content_type (1 image, 2 text, 3 page), image,
 * title, content and url.
 */
public class ShareInfoRequester extends BaseRequest {

    public void requestShareInfo(Activity activity, RequestCallback callback) {
        post(activity, SdkConstants.KKK_SHARE_INFO, callback);
    }
}
