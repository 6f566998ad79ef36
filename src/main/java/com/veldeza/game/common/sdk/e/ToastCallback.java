package com.veldeza.game.common.sdk.e;

import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * @ClassName ToastCallback
 * @Description Toast callback object
 */

public interface ToastCallback {
    /**
     * Callback receiving a toast.
     *
     * @param toast the toast
     */
    public void onToastShown(@NonNull Toast toast);
}
