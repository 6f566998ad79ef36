// Stand-in for YSDK's settings (the SDK cannot be had here): key=value lines of the app's asset
// ysdkconf.ini, read from the activity given to YSDKApi.onCreate.
package com.tencent.ysdk.framework.config;

import com.tencent.ysdk.api.YSDKApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
    private static Properties config;

    public static void init() {
        config = new Properties();
        try {
            InputStream in = YSDKApi.getActivity().getAssets().open("ysdkconf.ini");
            config.load(in);
            in.close();
        } catch (IOException e) {
            // no settings: every key answers its default
        }
    }

    public static String readConfig(String key, String defaultValue) {
        if (config == null) {
            init();
        }
        return config.getProperty(key, defaultValue);
    }
}
