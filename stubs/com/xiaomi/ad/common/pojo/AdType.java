/* Stand-in for the MiMo ad SDK's ad types, which cannot be had here. */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER, AD_INTERSTITIAL, AD_REWARDED_VIDEO
}
