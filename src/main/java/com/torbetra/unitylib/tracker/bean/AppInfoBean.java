package com.torbetra.unitylib.tracker.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Holds the host app and device fields that prefix every tracked event line. The device id is read
 * once, when the bean is built.
 */
public class AppInfoBean extends BeanEntity {

    private String providerId;  // 宿主应用标记
    private String appId;  // 宿主应用id
    private String appVersion;  // 宿主应用版本
    private String channelId;  // 宿主压缩包渠道id
    private String sdkVersion;  // 统计功能sdk版本
    private String deviceId;  //设备id
    private String deviceType;  //统计的设备类别

    public AppInfoBean(Context context, String providerId, String appId, String appVersion, String channelId) {
        super();
        this.providerId = providerId;
        this.appId = appId;
        this.appVersion = appVersion;
        this.channelId = channelId;
        this.sdkVersion = "1.1";
        this.deviceId = getDeviceId(context);
        this.deviceType = "android";
    }

    @Override
    public String toString() {
        // Fields are joined in a fixed order, each followed by "|", so the result ends with a
        // separator. A null field prints as "null".
        return "" + providerId + "|" + appId + "|" + appVersion + "|" + channelId + "|" + sdkVersion + "|"
                + deviceId + "|" + deviceType + "|";
    }

    public String getDeviceId(Context context) {
        String imeiOrsn = "";
        PackageManager pm = context.getPackageManager();
        // Checked first because reading the telephony id without READ_PHONE_STATE throws a
        // SecurityException.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()));
        if (permission) {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getImei() 仅在 API 26 及以上可用
            // From Android 10 on, only privileged apps may read it: others get a SecurityException
            // even with the permission.
            try {
                if (Build.VERSION.SDK_INT >= 26)
                    imeiOrsn = tm.getImei();
                else
                    imeiOrsn = tm.getDeviceId();
            } catch (SecurityException e) {
                imeiOrsn = "";
            }
        }
        // Falls back to the build serial when the permission is missing, the telephony id is
        // refused, or it is null or empty.
        return (imeiOrsn == null || "".equals(imeiOrsn)) ? Build.SERIAL : imeiOrsn;
    }
}
