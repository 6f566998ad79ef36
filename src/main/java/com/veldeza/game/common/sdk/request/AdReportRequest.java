/*
 * Reports the scene about to play, together with its role, the ad config id and an expand value,
 * to the ad-report endpoint through BaseRequest.post.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

/**
 * @ClassName AdReportRequest
 * @Description Reports that the ad of a scene is about to play.
 */

public class AdReportRequest extends BaseRequest {
    /**
     * The bean goes as a nested JSON object under sceneBean; a null bean leaves the key out.
     */
    public void setSceneBean(CommonSceneBean sceneBean) {
        putBean("sceneBean", sceneBean);
    }

    /**
     * Sent as a JSON number, e.g. 1, not as text.
     */
    public void setExpand(int expand) {
        put("expand", expand);
    }

    public void setRoleBean(CommonRoleBean roleBean) {
        putBean("roleBean", roleBean);
    }

    public void setAdConfigId(int adConfigId) {
        put("adConfigId", adConfigId);
    }

    public void reportBeforePlay(Context context, RequestCallback callback) {
        post(context, SdkConstants.AD_REPORT, callback);
    }
}
