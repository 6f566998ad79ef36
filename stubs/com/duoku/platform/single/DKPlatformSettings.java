/* Stand-in for the Baidu standalone (DK) platform's settings, which cannot be had here. */
package com.duoku.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
