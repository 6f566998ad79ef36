/* Stand-in for the Vivo ad SDK's manager, which cannot be had here: the videos need no set-up. */
package com.vivo.mobilead.manager;

import android.app.Activity;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String mediaId) {
    }
}
