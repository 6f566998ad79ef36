/*
 * Sends the role, nested under roleBean, to the role-level endpoint. The role's type goes exactly
 * as the caller set it, e.g. 2 for a level up.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

/**
 * @ClassName RoleLevelRequest
 * @Description Reports the role's level up.
 */

public class RoleLevelRequest extends BaseRequest {
    public void setRoleBean(CommonRoleBean roleBean) {
        putBean("roleBean", roleBean);
    }

    public void send(Context context, RequestCallback callback) {
        post(context, SdkConstants.ROLE_LEVEL, callback);
    }
}
