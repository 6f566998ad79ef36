/*
 * Non-cancelable dialog with two buttons, built from resources looked up by name. Each button
 * dismisses the dialog and then calls either the switch-account or the continue method of the
 * Callback.
 */
package com.veldeza.game.common.channels.ysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.veldeza.game.common.sdk.f.ResourceUtils;

/**
 * @ClassName ReloginDialog
 * @Description Offers the account of the last YSDK login: continue with it, or switch to another.
 * A choice closes the dialog and goes to the callback; back does not close it.
 */

public class ReloginDialog extends Dialog {
    /**
     * Must be set with setCallback before the dialog is shown, because the click handlers call it
     * directly.
     */
    private Callback callback;

    public ReloginDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceId(context, "layout", "ysdk_relogin_dialog"));
        setCancelable(false);
        findViewById(ResourceUtils.getResourceId(context, "id", "ysdk_relogin_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes first, so the dialog is already closed when the callback
                // continues the login flow.
                dismiss();
                callback.onSwitchAccount();
            }
        });
        findViewById(ResourceUtils.getResourceId(context, "id", "ysdk_relogin_continue")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onContinue();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSwitchAccount();

        void onContinue();
    }
}
