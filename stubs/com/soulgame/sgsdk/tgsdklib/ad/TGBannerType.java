// Stand-in for the Yomob (TGSDK) ad SDK (cannot be had here): the kind of a banner.
package com.soulgame.sgsdk.tgsdklib.ad;

public enum TGBannerType {
    TGBannerNormal
}
