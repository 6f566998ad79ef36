/*
 * Stand-in for the Vivo ad SDK's loaded video, which cannot be had here. Playing it reports the
 * start, then the completion and the close after it, unless a test's own call to closeEarly(true)
 * makes the player close it before the end.
 */
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VideoAdResponse {
    private static boolean closeEarly;
    private final VideoAdListener listener;

    /** For tests only: whether the player closes the next videos before their end. */
    public static void closeEarly(boolean early) {
        closeEarly = early;
    }

    public VideoAdResponse(VideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is unused and no video is shown, unlike the real SDK, which plays the video.
     */
    public void playVideoAD(Activity activity) {
        final boolean early = closeEarly;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoStart();
                if (early) {
                    listener.onVideoClose(0);
                } else {
                    listener.onVideoCompletion();
                    listener.onVideoCloseAfterComplete();
                }
            }
        });
    }
}
