/*
 * Wraps one Toast built by makeText, which is the only way to get an instance because the
 * constructor is private. setGravity and show then act on that same Toast, and duration is passed
 * straight through, e.g. Toast.LENGTH_SHORT.
 */
package com.veldeza.game.common.sdk.e;

import android.content.Context;
import android.widget.Toast;

/**
 * @ClassName ToastUtils
 * @Description The SDK's toast: wraps one android.widget.Toast.
 */

public class ToastUtils {
    private final Toast toast;

    private ToastUtils(Toast toast) {
        this.toast = toast;
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        return new ToastUtils(Toast.makeText(context, text, duration));
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
