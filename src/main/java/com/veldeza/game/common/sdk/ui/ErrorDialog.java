/*
 * Passes the caller's title and message straight to MessageDialog, so the button reads the shared
 * OK string and dismisses on tap.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;

/**
 * @ClassName ErrorDialog
 * @Description Tells the player of an error; its button only dismisses it.
 */

public class ErrorDialog extends MessageDialog {
    public ErrorDialog(Context context, String title, String message) {
        super(context, title, message);
    }
}
