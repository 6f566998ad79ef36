// Stand-in for the Lenovo ad SDK (cannot be had here): what a video ad tells the game.
package com.lestore.ad.sdk.listener;

public interface VideoAdvertListener {
    void onVideoShowSuccess();

    void onVideoRequestSuccess();

    void onVideoRequestFailed(String s);

    void onVideoDismiss();
}
