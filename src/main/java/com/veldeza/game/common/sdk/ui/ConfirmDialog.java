/*
 * Shows the shared tip title over the pay-confirm message, both looked up by resource name when
 * the dialog is built, with the inherited OK button.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;

import com.veldeza.game.common.sdk.f.ResourceUtils;

/**
 * @ClassName ConfirmDialog
 * @Description Asks the player to confirm that the payment is finished; the caller's confirm
 * listener then checks the order.
 */

public class ConfirmDialog extends MessageDialog {
    public ConfirmDialog(Context context) {
        // Both strings resolve through the context passed in, so the text follows that context's
        // locale.
        super(context, context.getString(ResourceUtils.getResourceId(context, "string", "sdk_dialog_tip")),
                context.getString(ResourceUtils.getResourceId(context, "string", "sdk_confirm_pay_message")));
    }
}
