/*
 * Receives WeChat SDK results for payment, sharing and login, turns each into a toast, a report or
 * a login request chain, and then closes. onCreate and onNewIntent pass the launching intent to
 * the IWXAPI, which calls back into onResp. On every call, onResp rereads the share scene and the
 * WeChat app id and secret from SPUtils preferences. Share results go to reportShareResult, which
 * posts a ShareReporter record and, on success only, sends role data to GameDataReporter. A
 * granted authorization starts an asynchronous chain through requestAccessToken,
 * parseAccessTokenResponse and requestUserInfo, ending in GameDataReporter.reportBindInfo with the
 * WeChat union id and nickname.
 */
package com.veldeza.game.kkk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;
import cn.kkk.tools.network.HttpUtils;
import cn.kkk.tools.network.ResponseCallBackListener;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.report.GameDataReporter;
import com.veldeza.game.kkk.request.ShareReporter;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that handleIntent can deliver WeChat requests and responses to
 * this activity.
 */
public class KkkBaseActivity extends Activity implements IWXAPIEventHandler{


    /**
     * 微信appId
     */
    private String appId;
    /**
     * 微信app_secret
     */
    private String appSecret;
    /**
     * Built in onCreate and used for every intent after that, including the first one that started
     * the activity.
     */
    private IWXAPI wxApi;

    /**
     * 1:微信;其他:微信朋友圈
     */
    private int shareResultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent, because the intent that launched the
        // activity already carries the WeChat result.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matched to the newest callback when a running instance
        // receives another WeChat result.
        setIntent(intent);
        wxApi.handleIntent(intent,this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d("type：" + baseResp.getType());
        LogUtils.d("微信回调："+baseResp.errCode);
        // These values are read on each response rather than cached, so they reflect whatever was
        // stored before the WeChat call. When nothing was saved they default to 0 and empty
        // strings.
        shareResultType = (int)SPUtils.get(this,"wxentryactivity_result_type",0);
        appId = (String) SPUtils.get(this,"wechat_app_id_key","");
        appSecret = (String) SPUtils.get(this,"wechat_app_secret_key","");
        String result;
        // Each of the three handled types ends with finish(); a response of any other type leaves
        // the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "支付完成";
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    // For ERR_COMM the SDK's own errStr is shown as the toast text.
                    result = baseResp.errStr;
                    break;
                default:
                    result = "支付失败";
            }
            showToast(result);
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share codes map to report codes as follows: ERR_OK gives 1, ERR_SENT_FAILED gives 2,
            // and any other code except a user cancel gives 3. A cancel is never reported.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    //根据分享标志判断上报到哪个模块  1:微信  2:朋友圈
                    reportShareResult(shareResultType,1);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消分享";
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    result = "分享失败";
                    //根据分享标志判断上报到哪个模块  1:微信  2:朋友圈
                    reportShareResult(shareResultType,2);
                    break;
                default:
                    result = "未知原因";
                    //根据分享标志判断上报到哪个模块  1:微信  2:朋友圈
                    reportShareResult(shareResultType,3);
                    break;
            }
            showToast(result);
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // A COMMAND_SENDAUTH response is a SendAuth.Resp, so the cast holds. Its code
                    // is the one-time value exchanged for an access token.
                    String code = ((SendAuth.Resp) baseResp).code;
                    requestAccessToken(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消授权";
                    showToast(result);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "授权被拒绝";
                    showToast(result);
                    break;
                default:
                    result = "未知原因";
                    showToast(result);
                    break;
            }
            // finish() runs right after the token request is started, so the rest of the login
            // chain completes after the activity has begun closing.
            finish();
        }
    }

    /**
     *
     * @param shareScene 1:微信,其他:朋友圈
     * @param resultCode 1：成功，2：失败，3：未知
     */
    private void reportShareResult(int shareScene, int resultCode) {
        // A report is sent only when the in-SDK share flag was saved as true. Otherwise no report
        // is sent and no success toast or game callback happens.
        if((Boolean) SPUtils.get(this,"wechat_sdk_inside_share",false)) {
            UserBean userBean = (UserBean)SPUtils.getBean(this,"user_bean_key");

            ShareReporter reporter = new ShareReporter();
            reporter.setUserId(userBean.getUserId());

            String content;
            // Scene 1 becomes share type 1; any other stored value becomes 2. For example, the
            // default of 0 gives share type 2.
            if(shareScene == 1) { //微信
                content = "微信分享成功";
                reporter.setShareType(1);
            } else {//朋友圈
                content = "微信朋友圈分享成功";
                reporter.setShareType(2);
            }
            reporter.setResultCode(resultCode);
            // The report is asynchronous and its callbacks only log, so the code below runs
            // without waiting for it.
            reporter.report(this, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("分享打点成功!");
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.e("分享打点失败!");
                }
            });
            // A failed or unknown result keeps only onResp's own toast; only a success is shown
            // and told to the game.
            if (resultCode != 1) {
                return;
            }

            // This toast appears before onResp's own result toast, because onResp calls showToast
            // after this method returns.
            showToast(content);

            RoleInfoBean roleInfoBean = (RoleInfoBean) SPUtils.getBean(this,"role_bean_key");
            JSONObject roleJson = new JSONObject();
            // When no role was saved, the empty object "{}" is still sent to the game.
            if(roleInfoBean != null) {
                try {
                    roleJson.put("serverId", roleInfoBean.getServerId());
                    roleJson.put("serverName", roleInfoBean.getServerName());
                    roleJson.put("roleId", roleInfoBean.getRoleId());
                    roleJson.put("roleName", roleInfoBean.getRoleName());
                    roleJson.put("roleLevel", roleInfoBean.getRoleLevel());
                    roleJson.put("balance", roleInfoBean.getBalance());
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
            GameDataReporter.getInstance().reportShareSuccess(roleJson.toString());
        }
    }

    private void requestAccessToken(String code) {
        // The request uses the app id and secret loaded in onResp, so this must run after onResp
        // has read them. The parts are joined as given, without URL encoding.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret="
                + appSecret + "&code=" + code + "&grant_type=authorization_code";
        HttpUtils.doGetRequest(this, url, new ResponseCallBackListener() {
            @Override
            public void onFinish(String response) {
                LogUtils.d("access token response received");
                try {
                    // A JSON error is only logged, so the login chain stops with no toast shown.
                    parseAccessTokenResponse(response);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtils.e(e);
            }
        });
    }

    private boolean checkResponseValid(String response) {
        // Any response whose text contains "errcode" or "errmsg" anywhere is treated as a failure.
        // For example, {"errcode":40029,"errmsg":"invalid code"} returns false.
        if (response.contains("errcode") || response.contains("errmsg")) {
            return false;
        }
        return true;
    }

    private void parseAccessTokenResponse(String response) throws JSONException {
        String access_token;
        String openid;
        if (checkResponseValid(response)) {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws JSONException when a key is missing, and the onFinish handler in
            // requestAccessToken catches it.
            access_token = jsonObject.getString("access_token");
            openid = jsonObject.getString("openid");
            //获取微信授权用户的信息
            requestUserInfo(access_token, openid);
        } else {
            showToast("授权口令获取失败");
        }
    }

    private void requestUserInfo(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token +
                "&openid=" + openid;
        // On success the union id and nickname are forwarded as binding info. On a network error,
        // only a log entry is written.
        HttpUtils.doGetRequest(this, url, new ResponseCallBackListener() {
            @Override
            public void onFinish(String response) {
                // 获取微信用户个人信息
                LogUtils.d("获取微信用户信息："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String nickname = jsonObject.getString("nickname");
                    // If unionid is absent, getString throws and no bind report is sent.
                    String unionid = jsonObject.getString("unionid");

                    JSONObject bindInfoJson = new JSONObject();
                    bindInfoJson.put("bind_uid", unionid);
                    bindInfoJson.put("bind_user", nickname);
                    // bind_type is always sent as the fixed value 2.
                    bindInfoJson.put("bind_type", 2);

                    GameDataReporter.getInstance().reportBindInfo(bindInfoJson.toString());
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtils.e(e);
            }
        });
    }

    /**
     * Every message in this class uses a long toast anchored to the bottom, with a y offset of
     * 180.
     */
    private void showToast(String msg) {
        ToastUtils toastUtils = ToastUtils.makeText(this, msg,Toast.LENGTH_LONG);
        toastUtils.setGravity(Gravity.BOTTOM, 0, 180);
        toastUtils.show();
    }
}
