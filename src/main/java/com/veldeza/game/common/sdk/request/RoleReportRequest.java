/*
 * Sends the role, nested under roleBean, to the role-report endpoint. The reply's data, holding
 * type and reg_time, reaches onSuccess as one JSON string that the caller must parse.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

/**
 * @ClassName RoleReportRequest
 * @Description Reports the role entering the game; the server answers type (1 = new role) and
 * reg_time.
 */

public class RoleReportRequest extends BaseRequest {
    public void setRoleBean(CommonRoleBean roleBean) {
        putBean("roleBean", roleBean);
    }

    public void send(Context context, RequestCallback callback) {
        post(context, SdkConstants.ROLE_REPORT, callback);
    }
}
