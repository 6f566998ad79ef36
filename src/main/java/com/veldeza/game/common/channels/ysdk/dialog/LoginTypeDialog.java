/*
 * Non-cancelable dialog with three login buttons, built from a layout and view ids looked up by
 * name at runtime. Each button dismisses the dialog and then calls its matching Callback method.
 */
package com.veldeza.game.common.channels.ysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.veldeza.game.common.sdk.f.ResourceUtils;

/**
 * @ClassName LoginTypeDialog
 * @Description Asks how to log in to YSDK: WeChat, QQ or as a guest. A choice closes the dialog
 * and goes to the callback; back does not close it.
 */

public class LoginTypeDialog extends Dialog {
    /**
     * Must be set through setCallback before any button is pressed, because the click handlers
     * call it directly.
     */
    private Callback callback;

    public LoginTypeDialog(Context context) {
        super(context);
        // FEATURE_NO_TITLE has to be requested before setContentView. Otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The ids are resolved by name, so the layout must contain views with these three names
        // for findViewById to find them.
        setContentView(ResourceUtils.getResourceId(context, "layout", "ysdk_login_type_dialog"));
        setCancelable(false);
        findViewById(ResourceUtils.getResourceId(context, "id", "ysdk_login_wx")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback runs means that a callback which opens another
                // dialog finds this one already closed.
                dismiss();
                callback.onWx();
            }
        });
        findViewById(ResourceUtils.getResourceId(context, "id", "ysdk_login_qq")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onQq();
            }
        });
        findViewById(ResourceUtils.getResourceId(context, "id", "ysdk_login_guest")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onGuest();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onWx();

        void onQq();

        void onGuest();
    }
}
