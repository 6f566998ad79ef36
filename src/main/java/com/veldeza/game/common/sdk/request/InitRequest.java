/*
 * Sends a body that holds little more than the channel name to the init endpoint. The callback
 * gets the reply's data object as a JSON string to parse.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;

/**
 * @ClassName InitRequest
 * @Description Fetches the channel's configuration: is_online, package_cfg, pay_callback_rule, ads.
 */

public class InitRequest extends BaseRequest {
    public void send(Context context, RequestCallback callback) {
        post(context, SdkConstants.INIT, callback);
    }
}
