/* Stand-in for the Samsung notice SDK's sign helper, which cannot be had here. */
package com.samsung.sdk.notice.main;

import com.samsung.sdk.main.IAppPayOrderUtils;

public class SamsungNoticeSignUtils {
    public static String getNoticeParams(String appId, String packageName, String privateKey) {
        return IAppPayOrderUtils.getLoginParams(appId, packageName, privateKey);
    }
}
