/*
 * Stand-in for the Bilibili data collection SDK, which cannot be had here: it keeps, in calls, what
 * it would send: the player's session once set up (the app, merchant, server and uid), and the
 * app going offline, online and away.
 */
package com.bsgamesdk.android.dc;

import android.app.Activity;

import com.android.data.sdk.domain.model.DataParamsModel;

import java.util.ArrayList;
import java.util.List;

public class DataCollect {
    private static final DataCollect INSTANCE = new DataCollect();
    public final List<String> calls = new ArrayList<>();

    public static DataCollect getInstance() {
        return INSTANCE;
    }

    public void dCInit(Activity activity, DataParamsModel model, String appKey, ExitCallbackListener listener) {
        calls.add("init " + model);
    }

    public void appOffline(Activity activity) {
        calls.add("offline");
    }

    public void appOnline(Activity activity) {
        calls.add("online");
    }

    public void appDestroy(Activity activity) {
        calls.add("destroy");
    }
}
