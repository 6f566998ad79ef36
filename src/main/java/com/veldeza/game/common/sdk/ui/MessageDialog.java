/*
 * Builds the shared one-button dialog. The constructor drops the window title, inflates
 * sdk_message_dialog, fills in the title and message, and installs a dismissing click listener
 * that setOnConfirmListener can swap out. Subclasses reuse it either with the shared OK text or,
 * through the protected constructor, with button text of their own.
 */
package com.veldeza.game.common.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldeza.game.common.sdk.f.ResourceUtils;

/**
 * @ClassName MessageDialog
 * @Description A title, a message and one button. The button dismisses the dialog unless a
 * listener set with setOnConfirmListener takes its place. Back does not close it.
 */

public class MessageDialog extends Dialog {
    /**
     * Kept so the click listener can be replaced after construction.
     */
    private Button button;

    public MessageDialog(Context context, String title, String message) {
        this(context, title, message,
                context.getString(ResourceUtils.getResourceId(context, "string", "sdk_dialog_ok")));
    }

    protected MessageDialog(Context context, String title, String message, String buttonText) {
        super(context);
        // Has to run before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceId(context, "layout", "sdk_message_dialog"));
        setCancelable(false);
        ((TextView) findViewById(ResourceUtils.getResourceId(context, "id", "sdk_dialog_title"))).setText(title);
        ((TextView) findViewById(ResourceUtils.getResourceId(context, "id", "sdk_dialog_message"))).setText(message);
        button = (Button) findViewById(ResourceUtils.getResourceId(context, "id", "sdk_dialog_button"));
        button.setText(buttonText);
        // Set through the same method callers use, so a caller's listener replaces this one and
        // must call dismiss() itself if the dialog should close.
        setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
