/* Stand-in for the Samsung notice SDK's quit-notice listener, which cannot be had here. */
package com.samsung.sdk.notice.callback;

public interface SamsungNoticeQuitCallback {
    void noticeQuitCallBack(int flag, String message);
}
