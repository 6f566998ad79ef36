/*
 * Builds the pay page address for the order set through setPayInfo, without any network call: the
 * configured server_url joined with the pay page path, plus every order field as a query
 * parameter.
 */
package com.veldeza.game.kkk.request;

import android.app.Activity;
import android.net.Uri;

import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.request.BaseRequest;
import com.veldeza.game.kkk.entity.PayInfoBean;

/**
 * The address of the server's pay page for one order, the order's fields in its query.
 */
public class KkkPayRequest {

    /**
     * Must be set before buildPayUrl, which reads each of its getters.
     */
    private PayInfoBean payInfo;

    public void setPayInfo(PayInfoBean payInfo) {
        this.payInfo = payInfo;
    }

    public String buildPayUrl(Activity activity) {
        // appendQueryParameter percent-encodes each value. An order whose product_name is "Gem
        // Pack & More" gives product_name=Gem%20Pack%20%26%20More, so the & does not start a new
        // parameter.
        return Uri.parse(BaseRequest.getSetting(activity, "server_url") + SdkConstants.KKK_PAY_PAGE).buildUpon()
                .appendQueryParameter("order_id", payInfo.getRhOrderId())
                .appendQueryParameter("amount", payInfo.getAmount())
                .appendQueryParameter("amount_type", payInfo.getAmountType())
                .appendQueryParameter("product_id", payInfo.getProductId())
                .appendQueryParameter("product_name", payInfo.getProductName())
                .appendQueryParameter("role_id", payInfo.getRoleId())
                .appendQueryParameter("role_name", payInfo.getRoleName())
                .appendQueryParameter("server_id", payInfo.getServerId())
                .appendQueryParameter("server_name", payInfo.getServerName())
                .appendQueryParameter("notify_url", payInfo.getNotifyUrl())
                .appendQueryParameter("timestamp", payInfo.getTimestamp())
                .appendQueryParameter("user_id", payInfo.getUserId())
                .appendQueryParameter("uuid", payInfo.getUuid())
                .build().toString();
    }
}
