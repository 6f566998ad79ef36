/* Stand-in for the MiMo ad SDK's rewarded video worker, which cannot be had here. */
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void recycle();

    boolean isReady();

    void load();

    void show();
}
