/* Stand-in for the Samsung notice SDK's login-notice listener, which cannot be had here. */
package com.samsung.sdk.notice.callback;

public interface SamsungNoticeLoginCallback {
    void noticeLoginCallBack(int flag, String message);
}
