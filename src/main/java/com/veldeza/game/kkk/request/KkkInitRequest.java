/*
 * Adds no parameters of its own and posts to the platform init endpoint; the reply comes back
 * through the caller's RequestCallback.
 */
package com.veldeza.game.kkk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;

/**
 * Fetches the platform's menus, page addresses and share config (package_cfg).
 */
public class KkkInitRequest extends BaseRequest {

    public void request(Context context, RequestCallback callback) {
        post(context, SdkConstants.KKK_INIT, callback);
    }
}
