/*
 * Installs MultiDex when the base context is attached, then hands the application object to the
 * common SDK in onCreate, which Android runs after attachBaseContext.
 */
package com.calmelia.kkk.cityscape;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.veldeza.game.common.sdk.core.CommonSDKManager;

public class CityscapeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CommonSDKManager.newInstance().initApplication(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
