/*
 * Single-method hook. BaseSdk.init also calls onGranted directly when the permission request
 * cannot be made.
 */
package com.veldeza.game.common.sdk.callback;

/**
 * @ClassName PermissionCallback
 * @Description Called once every requested permission is granted.
 */

public interface PermissionCallback {
    void onGranted();
}
