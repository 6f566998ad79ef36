/*
 * Reuses MessageDialog with button text the caller chooses, and exposes the listener swap under
 * its own name.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;
import android.view.View;

/**
 * @ClassName NetworkTipDialog
 * @Description Network tip with one button of the caller's text.
 */

public class NetworkTipDialog extends MessageDialog {
    public NetworkTipDialog(Context context, String title, String message, String buttonText) {
        super(context, title, message, buttonText);
    }

    /**
     * Replaces the default dismiss action, so the dialog stays up unless the listener dismisses
     * it.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}
