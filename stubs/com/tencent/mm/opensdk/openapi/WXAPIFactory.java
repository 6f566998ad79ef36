/*
 * Stand-in for the WeChat OpenSDK and the WeChat app, which cannot be had here. sendReq answers as
 * WeChat does, by starting <package>.wxapi.WXEntryActivity with the answer built from the request
 * (an authorisation gets a code made from the app id, the state and a count); handleIntent gives
 * that answer to the handler. Answers are ERR_OK unless a test's own call to answerWith sets
 * another code.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    private static final String TYPE = "wx_stand_in_type";
    private static int answerCode = BaseResp.ErrCode.ERR_OK;
    private static int authCount;

    /** For tests only: the error code of the next answers. */
    public static void answerWith(int errCode) {
        answerCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored in this stub; the real SDK uses it to check the signature of the
     * installed WeChat app.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered = appId;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, whereas the real SDK reports whether the WeChat app is
                // installed on the phone.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String pkg = context.getPackageName();
                // The answer goes straight to this app's WXEntryActivity, while the real SDK hands
                // the request to the WeChat app, which answers later.
                Intent answer = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                if (req instanceof SendAuth.Req) {
                    String state = ((SendAuth.Req) req).state;
                    String seed = registered + ":" + state + ":" + (++authCount);
                    answer.putExtra(TYPE, ConstantsAPI.COMMAND_SENDAUTH).putExtra("state", state)
                            .putExtra("code", UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""));
                } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                    answer.putExtra(TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
                } else {
                    return false;
                }
                answer.putExtra("errCode", answerCode).putExtra("transaction", req.transaction);
                context.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                switch (intent == null ? 0 : intent.getIntExtra(TYPE, 0)) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        SendAuth.Resp auth = new SendAuth.Resp();
                        auth.state = intent.getStringExtra("state");
                        if (intent.getIntExtra("errCode", 0) == BaseResp.ErrCode.ERR_OK) {
                            auth.code = intent.getStringExtra("code");
                        }
                        resp = auth;
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        resp = new SendMessageToWX.Resp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.transaction = intent.getStringExtra("transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
