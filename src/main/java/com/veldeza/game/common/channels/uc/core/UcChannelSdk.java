/*
 * Adapts the shared channel interface to the UC game SDK: a backend config request drives setup,
 * the UC SDK handles login and checkout, and an AdManager plays ads. The order matters:
 * initApplication obtains the UC SDK instance, and init asks for permissions and loads config into
 * fields (gameId, isOnline, ad settings). It then may start the ad SDK, and initUcSdk registers an
 * event receiver and starts the UC SDK. The receiver's init-success handler leads to registerUser,
 * through UC login in online mode or a stored or random id otherwise, and registerUser reports
 * through initFinish. Later, pay, submitRoleInfo and showAd read the ids and config this chain
 * leaves in the fields, and a failed server or SDK step opens an alert whose confirm button reruns
 * init.
 */
package com.veldeza.game.common.channels.uc.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.kkk.tools.AppUtils;
import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;
import cn.sirius.nga.NGASDK;
import cn.uc.gamesdk.UCGameSdk;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.ui.MessageDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC渠道SDK对接
 */
public class UcChannelSdk extends BaseSdk implements ChannelApi {

    /**
     * Game id from the init response's package_cfg.game_id; it is handed to the UC SDK in
     * initUcSdk, which only runs after the config parse has set it.
     */
    private int gameId;
    /**
     * Set in initApplication; initUcSdk, pay, submitRoleInfo and exit all call through it, so
     * initApplication must run before any of them.
     */
    private UCGameSdk ucGameSdk;
    /**
     * The current receiver, kept so a retried init or onDestroy can unregister it before a new one
     * is registered.
     */
    private SDKEventReceiver eventReceiver;
    /**
     * ad_status from the init response; only the value 1 starts the ad SDK and reads expand and
     * ad_cfg.
     */
    private int adStatus;
    /**
     * expand value from the init response, read only when ad_status is 1; showAd passes it both to
     * the ad manager and to the pre-play ad report.
     */
    private int adExpand;
    /**
     * Rebuilt on each successful init with ads on, after the earlier one is destroyed. showAd uses
     * it whenever sceneMap is set, which holds because sceneMap is only filled from this manager's
     * init callback.
     */
    private AdManager adManager;
    /**
     * 广告位信息
     */
    private Map<String, CommonSceneBean> sceneMap;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        // Only obtains the default UC SDK instance; the SDK itself is started later in initUcSdk,
        // after the server config arrives.
        ucGameSdk = UCGameSdk.defaultSdk();
    }

    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callBack) {
        // The base class runs the permission step; the config request below starts only from
        // onGranted.
        super.init(activity, initBean, callBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                new InitRequest().send(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            // message is the server's JSON body. Any getInt or getJSONObject below
                            // throws JSONException on a missing or mistyped key, which skips the
                            // UC init and lands in the retry alert at the end.
                            final JSONObject object = new JSONObject(message);
                            parseAppConfig(object);
                            parseChannelConfig(object);
                            JSONObject packageCfgObject = object.getJSONObject("package_cfg");
                            // For example
                            // {"package_cfg":{"game_id":123},"ad_status":0,"is_online":1} gives
                            // gameId 123, no ads, and online mode.
                            gameId = packageCfgObject.getInt("game_id");
                            adStatus = object.getInt("ad_status");
                            isOnline = object.getInt("is_online");

                            // With any ad_status other than 1, expand and ad_cfg are not read and
                            // no ad manager is built, so sceneMap stays null and showAd refuses
                            // every call.
                            if (adStatus == 1) {
                                adExpand = object.getInt("expand");
                                JSONObject adCfgObject = object.getJSONObject("ad_cfg");
                                String ngaAppId = adCfgObject.optString("app_id");
                                // The scene table is filled only inside this async success
                                // callback. If the ad SDK reports fail, sceneMap is never set and
                                // every showAd call is refused.
                                if (adManager != null) {
                                    // Destroying the earlier manager keeps a retried init from
                                    // leaving two ad managers alive at once.
                                    adManager.destroy();
                                }
                                adManager = new AdManager(activity, ngaAppId, new NGASDK.InitCallback() {
                                    @Override
                                    public void success() {
                                        LogUtils.d("广告初始化成功");
                                        if (object.has("scene_cfg")) {
                                            try {
                                                JSONArray sceneCfgList = object.getJSONArray("scene_cfg");
                                                // The map is rebuilt on each successful ad init,
                                                // keyed by cp_scene_id, so a duplicate cp_scene_id
                                                // keeps its last entry. A JSONException midway keeps
                                                // the entries added before it, and a response
                                                // without scene_cfg leaves sceneMap as it was.
                                                sceneMap = new HashMap<>();
                                                for (int i = 0; i < sceneCfgList.length(); i++) {
                                                    JSONObject sceneCfgObject = sceneCfgList.getJSONObject(i);
                                                    String cpSceneId = sceneCfgObject.getString("cp_scene_id");
                                                    String sceneId = sceneCfgObject.getString("scene_id");
                                                    String type = sceneCfgObject.getString("ad_type");
                                                    CommonSceneBean sceneBean = new CommonSceneBean();
                                                    sceneBean.setSceneId(sceneId);
                                                    sceneBean.setType(type);
                                                    sceneBean.setCpSceneId(cpSceneId);
                                                    // For example
                                                    // {"cp_scene_id":"reward1","scene_id":"9001","ad_type":"1"}
                                                    // maps "reward1" to a bean that showAd plays as a
                                                    // video ad with scene id "9001".
                                                    sceneMap.put(cpSceneId, sceneBean);
                                                }
                                            } catch (JSONException e) {
                                                LogUtils.e(e);
                                            }
                                        }
                                    }

                                    @Override
                                    public void fail(Throwable throwable) {
                                        LogUtils.e("广告初始化失败:" + throwable.getMessage());
                                    }
                                });
                            }

                            // The UC init is queued without waiting for the ad SDK callback, so
                            // the two start independently and the ad scene table can be filled
                            // before or after login.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    if (isOnline == 0) {
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");
                                    } else {
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");
                                    }
                                    // isOnline is read again by onInitSucc, pay and
                                    // submitRoleInfo, and it already holds the server value at
                                    // this point.
                                    initUcSdk();
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            // Confirming this alert reruns the whole init, including the
                            // permission step and the config request.
                            showAlert("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        // A request failure uses the same retry alert as a parse failure, with the
                        // server's message appended.
                        showAlert("提示", "融合服务器初始化接口：" + message);
                    }
                });
            }
        });
    }

    /**
     * Shared error path for server and SDK failures. The confirm button dismisses the dialog and
     * restarts init with the activity, init bean and callback saved by the base class, so a
     * failure can be retried in place.
     */
    private void showAlert(final String title, final String message) {
        final MessageDialog dialog = new MessageDialog(gameActivity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Restarting from init repeats the config request and UC setup, which is why the
                // receiver and ad manager are torn down before being rebuilt.
                init(gameActivity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    private void initUcSdk() {
        try {
            // The handlers are private and reached through their @Subscribe event numbers. The
            // receiver is registered before initSdk so the init result events already have a
            // listener. A retried init first unregisters the receiver of the init before.
            if (eventReceiver != null) {
                ucGameSdk.unregisterSDKEventReceiver(eventReceiver);
            }
            eventReceiver = new SDKEventReceiver() {

                @Subscribe(
                        event = 15)
                private void onExit(String msg) {
                    gameActivity.finish();
                    Process.killProcess(Process.myPid());
                }

                @Subscribe(
                        event = 1)
                private void onInitSucc() {
                    LogUtils.d("初始化成功！");
                    try {
                        // Online mode (1) waits for the UC login events 4 or 5; any other value
                        // skips UC login and registers straight away with a local id.
                        if (isOnline == 1) {
                            // 初始化成功后调用登录
                            UCGameSdk.defaultSdk().login(gameActivity, null);
                        } else {
                            // The stored id defaults to "0"; in that case a new random UUID is
                            // sent as the channel user id instead.
                            String userId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                            if (userId.equals("0")) {
                                userId = UUID.randomUUID().toString();
                            }
                            registerUser(userId);
                        }

                    } catch (Exception e) {
                        // Exceptions here are only logged, so a failure leaves the game without a
                        // registered user and without an initFinish call.
                        LogUtils.e(e);
                    }

                }

                @Subscribe(event = 2)
                private void onInitFailed(final String msg) {
                    // The alert is posted through runOnUiThread so the dialog is built on the UI
                    // thread whichever thread delivered the event.
                    final String errorMsg = "init fail >>> " + msg;
                    LogUtils.e(errorMsg);
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("提示", "UC渠道初始化失败回调：" + errorMsg);
                        }
                    });

                }

                @Subscribe(
                        event = 4)
                private void onLoginSucc(String sid) {
                    LogUtils.d("网游SDK登录成功 >>> sid is " + sid);
                    // Both login paths end in registerUser, which makes the server login call and
                    // reports to the game through initFinish.
                    registerUser(sid);
                }


                @Subscribe(
                        event = 5)
                private void onLoginFailed(String msg) {
                    // A failed UC login uses the same retry alert, and confirming it reruns the
                    // full init rather than only the login.
                    final String errorMsg = "login fail >>> " + msg;
                    LogUtils.e(errorMsg);
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("提示", "UC渠道登录失败回调:" + errorMsg);
                        }
                    });
                }


                @Subscribe(
                        event = 7
                )
                private void onPaySucc(Bundle data) {
                    LogUtils.d("onPaySucc ====>");
                    // No game callback is fired here; the handler only logs the bundle's response
                    // string.
                    if (data != null) {
                        String response = data.getString("response");
                        LogUtils.d("response ====>" + response);
                    }

                }

                @Subscribe(event = 8)
                private void onPayFail(String resultMsg) {
                    // A payment failure only shows a toast, with no retry and no game callback.
                    final String errorMsg = "支付失败：resultMsg = " + resultMsg;
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e(errorMsg);
                            ToastUtils.makeText(gameActivity, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            };
            ucGameSdk.registerSDKEventReceiver(eventReceiver);

            ParamInfo gameParamInfo = new ParamInfo();
            gameParamInfo.setGameId(gameId);

            // Only an exact portrait configuration selects PORTRAIT; landscape and undefined both
            // map to LANDSCAPE.
            if (gameActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // orientation = "portrait" 竖屏
                gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
            } else {
                gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
            }
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gameParamInfo);
            // 初始化SDK
            ucGameSdk.initSdk(gameActivity, sdkParams);
        } catch (Exception e) {
            LogUtils.e(e);
            // This catch covers receiver setup and initSdk; its alert reruns init, which
            // unregisters the old receiver first.
            showAlert("提示", "UC渠道网游SDK初始化失败!");
        }
    }

    /**
     * sid is the UC login sid in online mode or the channel or random id in offline mode. It
     * becomes channelUserId until the server response replaces it.
     */
    private void registerUser(String sid) {
        // Set before the request so the field holds an id during the call; the server's user_id
        // replaces it on success.
        channelUserId = sid;
        // Sends the uuid saved by the last successful registration, or "0" on a first run, so the
        // server can match a returning user.
        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
        // A new fingerprint is generated on each call, so every login request carries a different
        // one.
        String fingerprint = UUID.randomUUID().toString();
        LoginRequest request = new LoginRequest();
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.setFingerprint(fingerprint);
        request.send(gameActivity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    // onLoginSuccess runs before the response is parsed, so it has already fired
                    // when a later parse error shows the alert.
                    onLoginSuccess();
                    JSONObject jsonObject = new JSONObject(message);
                    commonUserId = jsonObject.getString("uuid");
                    channelUserId = jsonObject.getString("user_id");
                    // The persisted uuid is what getCommonUserId returns and what the next registerUser
                    // sends.
                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                    // For example, body {"uuid":"u1","user_id":"c9"} with code "1" becomes
                    // {"code":"1","message":...,"data":{"uuid":"u1","user_id":"c9"}}, passed to
                    // initFinish; the game learns of login success through the init callback.
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("message", "初始化成功");
                    result.put("data", jsonObject);
                    apiCallBack.initFinish(result.toString());
                } catch (Exception e) {
                    LogUtils.e(e);
                    showAlert("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                // A failure here reruns the whole init through the alert, not just this request.
                showAlert("提示", "融合服务器登录接口：" + message);
            }
        });
    }


    @Override
    public void showMain(Activity activity) {
        // Not supported on this channel; only a toast is shown.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setExtraData(Activity activity, String giftCode) {
        // The gift code goes to the base class redemption; the activity is not used.
        super.redeemGiftCode(giftCode);
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfoBean) {
        // A call the limiter flags as repeated is dropped with no toast or callback.
        if (!CallRateLimiter.isRepeatedCall()) {
            PayRequest request = new PayRequest();
            request.setChannelUserId(channelUserId);
            request.setCommonUserId(commonUserId);
            request.setPayInfo(payInfoBean);
            request.send(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("code = " + code + ",message = " + message);
                    try {
                        // The order body must carry an ext object. Any missing key below throws,
                        // shows the parse-error toast and skips ucGameSdk.pay.
                        JSONObject jsonObject = new JSONObject(message);
                        JSONObject extObject = jsonObject.getJSONObject("ext");
                        SDKParams sdkParams = new SDKParams();
                        // Online mode passes the server-signed order under camelCase keys; offline
                        // mode uses snake_case keys and the app name, with no account id or
                        // signature.
                        if (isOnline == 1) {
                            String accountId = extObject.getString("accountId");
                            String sign = extObject.getString("SIGN");
                            String signType = extObject.getString("SIGN_TYPE");
                            String notifyUrl = extObject.getString("notifyUrl");
                            String cpOrderId = extObject.getString("cpOrderId");
                            String callbackInfo = extObject.getString("callbackInfo");
                            String amount = extObject.getString("amount");
                            // For example, ext {"amount":"6.00","cpOrderId":"o1",...} yields
                            // sdkParams amount "6.00" and cpOrderId "o1"; each value is copied as
                            // the string read.
                            Map params = new HashMap();
                            params.put("callbackInfo", callbackInfo);
                            params.put("notifyUrl", notifyUrl);
                            params.put("amount", amount);
                            params.put("cpOrderId", cpOrderId);
                            params.put("accountId", accountId);
                            params.put("signType", signType);
                            params.put("sign", sign);
                            sdkParams.putAll(params);
                        } else {
                            String notifyUrl = extObject.getString("notifyUrl");
                            String cpOrderId = extObject.getString("cpOrderId");
                            jsonObject.getString("order_id");
                            String callbackInfo = extObject.getString("callbackInfo");
                            String amount = extObject.getString("amount");
                            String productName = extObject.getString("productName");
                            // The game name comes from the app label on the device, not from the
                            // server.
                            sdkParams.put("app_name", AppUtils.getAppName(activity));//游戏名称
                            sdkParams.put("product_name", productName); // 商品名称
                            sdkParams.put("order_amount", amount);
                            sdkParams.put("notify_url", notifyUrl);
                            sdkParams.put("attach_info", callbackInfo);
                            sdkParams.put("cp_order_id", cpOrderId);

                        }
                        // This only opens the UC checkout; the outcome arrives later as event 7 or
                        // 8 on the receiver.
                        ucGameSdk.pay(activity, sdkParams);

                    } catch (Exception e) {
                        LogUtils.e(e);
                        ToastUtils.makeText(activity, "数据解析错误，无法唤起支付收银台!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    // The server's failure message is shown as it came.
                    ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Pay and rebate reports go to the base class reporters; the activity is not used.
        super.reportPayInfo(payInfoBean);
    }

    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        super.reportRebate(rebateBean);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout(Activity activity) {
        // Logout and exitGame are handled by the base class alone; the UC SDK is not called.
        super.logout();
    }

    @Override
    public void exitGame(Activity activity) {
        super.exitGame();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }


    @Override
    public void setTrackEvent(Activity activity, String eventName, String eventValue) {
        // Custom events go to the base class reporter only.
        super.reportEvent(eventName, eventValue);
    }


    @Override
    public void submitRoleInfo(final Activity activity, final CommonRoleBean roleBean) {
        // The base record runs before the rate check, so it runs even for calls the limiter drops.
        // The request and the UC data below read roleBean.
        super.submitRoleInfo(roleBean);
        if (!CallRateLimiter.isRepeatedCall()) {
            // Only online mode reports the role; in offline mode the base record above is the only
            // effect.
            if (isOnline == 1) {
                RoleReportRequest request = new RoleReportRequest();
                request.setRoleBean(roleBean);
                request.setChannelUserId(channelUserId);
                request.setCommonUserId(commonUserId);
                request.send(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("角色登录打点成功 : code = " + code + ",message = " + message);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // The server's reg_time is sent to UC as roleCTime. A missing reg_time
                            // throws and skips the UC report, though the server report has already
                            // succeeded.
                            String regTime = jsonObject.getString("reg_time");
                            SDKParams data = new SDKParams();
                            data.put("roleId", roleBean.getRoleId());
                            data.put("roleName", roleBean.getRoleName());
                            data.put("roleLevel", roleBean.getRoleLevel());
                            data.put("roleCTime", regTime);
                            data.put("zoneId", roleBean.getServerId());
                            data.put("zoneName", roleBean.getServerName());
                            ucGameSdk.submitRoleData(activity, data);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }

                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        // A failed server report shows its message and skips the UC role report.
                        ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }


    @Override
    public void showAd(final Activity activity, String cpSceneId, int x, int y, int width, int height) {
        // A null or empty map covers ad init failure, ads turned off and a missing scene_cfg, and
        // all three get the same toast.
        if (sceneMap != null && sceneMap.size() > 0) {
            final CommonSceneBean sceneBean = sceneMap.get(cpSceneId);
            if (sceneBean != null) {
                // One manager serves every scene, so each call overwrites its scene, ids, role,
                // expand value and position before playing.
                adManager.setSceneBean(sceneBean);
                adManager.setChannelUserId(channelUserId);
                adManager.setCommonUserId(commonUserId);
                adManager.setExpand(adExpand);
                adManager.setRoleBean(roleBean);
                adManager.setApiCallBack(apiCallBack);
                adManager.setPosX(x);
                adManager.setPosY(y);
                AdReportRequest request = new AdReportRequest();
                request.setChannelUserId(channelUserId);
                request.setCommonUserId(commonUserId);
                request.setRoleBean(roleBean);
                request.setExpand(adExpand);
                request.setSceneBean(sceneBean);
                // The pre-play report is sent without waiting for its result; the ad plays whether
                // it succeeds or fails.
                request.reportBeforePlay(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告播放前打点成功");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                    }
                });
                // ad_type "1" plays a video, "2" an interstitial and "4" a banner; any other value
                // goes to playOtherAd.
                if (sceneBean.getType().equals("1")) {
                    adManager.showVideoAd(sceneBean.getSceneId());
                } else if (sceneBean.getType().equals("2")) {
                    adManager.showInterstitialAd(sceneBean.getSceneId());
                } else if (sceneBean.getType().equals("4")) {
                    adManager.showBanner(sceneBean.getSceneId());
                } else {
                    adManager.playOtherAd(sceneBean.getSceneId());
                }

            } else {
                ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Lumora技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    @Override
    public boolean exit(Activity activity) {
        // Repeated exit calls are dropped, and the method returns true in every case.
        if (!CallRateLimiter.isRepeatedCall()) {
            try {
                // The UC SDK runs its own exit flow, and the event 15 handler above then finishes
                // and kills the process. If the call throws, the same shutdown runs here directly.
                ucGameSdk.exit(activity, new SDKParams());
            } catch (Exception e) {
                LogUtils.e(e);
                activity.finish();
                Process.killProcess(Process.myPid());
            }
        }
        return true;
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads the uuid that registerUser saves; this returns "0" before the first successful
        // registration.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public String getChannelVersion(Activity activity) {
        // Both version methods return fixed strings rather than querying the SDK at runtime.
        return "2.1.1";
    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "net-sdk-8.0.4";
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Unregisters the receiver and destroys the ad manager. The fields keep their references,
        // so a later init still passes through the same null checks and cleanup.
        if (eventReceiver != null) {
            ucGameSdk.unregisterSDKEventReceiver(eventReceiver);
        }
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }


}
