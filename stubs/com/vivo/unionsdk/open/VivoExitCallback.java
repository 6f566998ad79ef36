/* Stand-in for the Vivo union SDK's exit dialog listener, which cannot be had here. */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
