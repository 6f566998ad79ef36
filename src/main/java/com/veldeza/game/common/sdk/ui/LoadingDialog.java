/*
 * Builds a title-less dialog from the sdk_loading_dialog layout. The Builder collects a message
 * and a cancelable flag, and create() inflates the layout into a new instance, fills the message
 * view and applies the flag.
 */
package com.veldeza.game.common.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.veldeza.game.common.sdk.f.ResourceUtils;

/**
 * @ClassName LoadingDialog
 * @Description A spinner with a message, built by its Builder.
 */

public class LoadingDialog extends Dialog {

    /**
     * Private, so instances only come from Builder.create().
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults to true, so back closes the spinner unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // Must come before setContentView, because Android refuses window features once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(ResourceUtils.getResourceId(context, "layout", "sdk_loading_dialog"));
            TextView text = (TextView) dialog.findViewById(
                    ResourceUtils.getResourceId(context, "id", "sdk_loading_message"));
            // If setMessage was never called this is null, which TextView shows as blank.
            text.setText(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
