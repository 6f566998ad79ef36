/*
 * Stand-in for YSDK's share (the SDK cannot be had here): an image goes to WeChat or QQ when that
 * app is installed, and the callback hears success (0), else an error (1). Answers are posted to
 * the main looper, as the real apps answer later.
 */
package com.tencent.ysdk.module.share;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.impl.ShareRet;

public class ShareApi {
    private static final ShareApi INSTANCE = new ShareApi();
    private ShareCallBack callBack;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public void shareToWXFriend(Bitmap image, String title, String desc, String extInfo) {
        share("com.tencent.mm");
    }

    public void shareToWXTimeline(Bitmap image, String title, String desc, String extInfo) {
        share("com.tencent.mm");
    }

    public void shareToQQFriend(Bitmap image, String title, String desc, String extInfo) {
        share("com.tencent.mobileqq");
    }

    /**
     * Only checks that the app is installed, and the share methods ignore the image, title,
     * description and extInfo; the real SDK sends them to that app.
     */
    private void share(String app) {
        int code = 0;
        try {
            YSDKApi.getActivity().getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            code = 1;
        }
        final ShareRet ret = new ShareRet(code);
        final ShareCallBack answer = callBack;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ret.retCode == 0) {
                    answer.onSuccess(ret);
                } else {
                    answer.onError(ret);
                }
            }
        });
    }
}
