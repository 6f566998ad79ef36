/* Stand-in for the Vivo ad SDK's video listener, which cannot be had here. */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad(VideoAdResponse response);

    void onAdFailed(String reason);

    void onVideoCompletion();

    void onVideoStart();

    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String reason);

    void onFrequency();

    void onNetError(String reason);

    void onRequestLimit();
}
