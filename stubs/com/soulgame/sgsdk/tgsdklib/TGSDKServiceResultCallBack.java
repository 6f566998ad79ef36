// Stand-in for the Yomob (TGSDK) ad SDK (cannot be had here): the project's listener of the init's answer.
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {
    void onSuccess(Object result, Map<String, String> info);

    void onFailure(Object result, String error);
}
