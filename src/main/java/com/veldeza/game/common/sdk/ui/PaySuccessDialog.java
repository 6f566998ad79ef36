/*
 * Shows the shared tip title over the pay-success message, both looked up by resource name; the
 * button dismisses until the caller installs its own listener.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;

import com.veldeza.game.common.sdk.f.ResourceUtils;

/**
 * @ClassName PaySuccessDialog
 * @Description Tells the player the payment went through; the caller's confirm listener then
 * checks the order.
 */

public class PaySuccessDialog extends MessageDialog {
    public PaySuccessDialog(Context context) {
        super(context, context.getString(ResourceUtils.getResourceId(context, "string", "sdk_dialog_tip")),
                context.getString(ResourceUtils.getResourceId(context, "string", "sdk_pay_success_message")));
    }
}
