/* Stand-in for the Vivo ad SDK's bridge to the activity's lifecycle, which cannot be had here. */
package com.vivo.ad.video;

public class ActivityBridge {
    public void onResume() {
    }

    public void onPause() {
    }
}
