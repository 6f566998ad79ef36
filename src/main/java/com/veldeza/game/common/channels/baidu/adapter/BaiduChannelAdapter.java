/*
 * Bridges the Baidu game SDK (login, floating window, payment, exit and pause/resume) and the
 * DuoKu ad SDK to the shared channel interface. initApplication starts both SDKs and stores the
 * raw init response. init later parses that response inside the permission callback and builds the
 * ad scene table when ad_status is 1. After runAfterInit it registers the account-switch and
 * session listeners and starts the first login. login pairs the Baidu token with a merged login on
 * the game server. The IDs that call returns are kept in fields and in SPUtils storage, and pay,
 * showAd and getCommonUserId read them.
 */
package com.veldeza.game.common.channels.baidu.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.duoku.alone.ssp.DuoKuAdSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the Baidu game SDK and the DuoKu ad SDK to the common channel API. Login, payment and ad
 * results reach the game only through apiCallBack.
 */
public class BaiduChannelAdapter extends BaseSdk implements ChannelApi {

    /**
     * 初始化回调数据
     */
    private String initResponse;
    /**
     * 广告sdk播放控制
     */
    private BaiduAdController adPlayer;
    /**
     * 广告场景
     */
    private CommonSceneBean currentScene;
    /**
     * 拓展字段
     */
    private int expand;
    /**
     * 广告场景集合
     */
    private Map<String, CommonSceneBean> sceneMap;
    /**
     * 广告状态
     */
    private int adStatus;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        // The ad SDK is started here for every launch, before ad_status is known; whether ads are
        // actually wired up is decided later in init.
        DuoKuAdSDK.getInstance().initApplication(application);
        DuoKuAdSDK.getInstance().setOnline(true, application);
        DuoKuAdSDK.getInstance().setDebug(true);
        // 百度sdk初始化
        BDGameSDK.initApplication(application);
        // The init response arrives asynchronously and is only stored here. init() reads it later
        // in onGranted, so if it has not arrived by then the field is still empty and init
        // shows an alert instead of logging in.
        CallbackDispatcher.getInstance().setCallback(new ResultCallback() {
            @Override
            public void onResult(String s) {
                initResponse = s;
            }
        });
    }

    @Override
    public void init(final Activity activity, CommonInitBean commonInitBean, CommonSDKApiCallBack callBack) {
        // All parsing and the first login happen inside the PermissionCallback given to
        // BaseSdk.init, so none of it runs until that callback's onGranted is invoked.
        super.init(activity, commonInitBean, callBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    if (!TextUtils.isEmpty(initResponse)) {
                        JSONObject object = new JSONObject(initResponse);
                        parseAppConfig(object);
                        parseChannelConfig(object);
                        // getInt throws JSONException when is_online, ad_status or, for ads,
                        // expand is missing, and so does getJSONArray without scene_cfg. The catch
                        // below turns that into an alert.
                        isOnline = object.getInt("is_online");
                        adStatus = object.getInt("ad_status");
                        // 广告初始化
                        if (adStatus == 1) {
                            // expand is read only when ads are enabled; otherwise it keeps the int
                            // default 0, and showAd never uses it in that case because it checks
                            // adStatus first.
                            expand = object.getInt("expand");
                            JSONArray array = object.getJSONArray("scene_cfg");
                            // The scene table is keyed by cp_scene_id, the id the game passes to
                            // showAd. A repeated cp_scene_id overwrites the earlier entry: two
                            // entries with cp_scene_id "a" leave only the second scene stored
                            // under "a".
                            sceneMap = new HashMap<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String cpSceneId = jsonObject.optString("cp_scene_id");
                                String sceneId = jsonObject.optString("scene_id");
                                String adType = jsonObject.optString("ad_type");
                                CommonSceneBean sceneBean = new CommonSceneBean();
                                sceneBean.setSceneId(sceneId);
                                sceneBean.setType(adType);
                                sceneBean.setCpSceneId(cpSceneId);
                                sceneMap.put(cpSceneId, sceneBean);
                            }
                            // adPlayer exists only when ads are enabled, so the null check in
                            // showAd is what blocks playback when ad_status is not 1 or parsing
                            // failed before this point.
                            adPlayer = new BaiduAdController(activity);
                            adPlayer.initSdk();
                        }
                        // The listeners and the first login are set up only after runAfterInit
                        // completes, never directly from init.
                        runAfterInit(new AfterInitCallback() {
                            @Override
                            public void onReady() {
                                setAccountSwitchListener(activity);
                                initSessionListener();
                                login(false);
                            }
                        });
                    } else {
                        showAlert("提示", "baidu init success,but response is null!");
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                    showAlert("提示", "数据解析异常，请联系技术人员!");
                }
            }
        });
    }

    @Override
    public void setExtraData(Activity activity, String data) {
        // The activity is ignored; the string is passed unchanged to the base class gift-code
        // redemption.
        super.redeemGiftCode(data);
    }


    /**
     * session初始化回调
     */
    private void initSessionListener() {
        // 定义游戏session过期的回调,游戏收到session-invalid通知后重新login
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            // A result code of 0 re-runs login with isChangeAccount false, so a successful
            // re-login reports initFinish again rather than changeAccount. Any other code shows an
            // alert, and confirming that alert also calls login(false).
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // 在这里重新login，避免session过期游戏无法使用
                if (resultCode == 0) {
                    login(false);
                } else {
                    showAlert("提示", "resultCode = " + resultCode + ",resultDesc = " + resultDesc);
                }
            }
        });
    }

    /**
     * 悬浮窗切换账号回调
     */
    private void setAccountSwitchListener(final Activity activity) {
        BDGameSDK.setSuspendWindowChangeAccountListener(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDes, Void extData) {
                LogUtils.d("百度账号切换: " + resultCode + "\tresult: " + resultDes);
                // Only code 0 triggers login(true), which makes a successful merged login report
                // changeAccount. Code -20 is shown as a cancel, and -21 and every other code are
                // shown as a failure. Confirming either alert starts a normal login(false).
                switch (resultCode) {
                    case 0:
                        login(true);
                        break;
                    case -21:
                        showAlert("提示", "登录失败");
                        break;
                    case -20:
                        showAlert("提示", "取消登录");
                        break;
                    default:
                        showAlert("提示", "登录失败");
                        break;
                }
            }
        });
    }

    /**
     * 百度登录
     */
    private void login(final boolean isChangeAccount) {
        // Uses the base class gameActivity rather than an activity argument, so the login UI
        // always attaches to the activity the base class holds.
        BDGameSDK.login(gameActivity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void data) {
                LogUtils.d("百度SDK登录结果: code: " + resultCode + "\tresult: " + resultDesc);
                if (resultCode == 0) {
                    // 显示悬浮窗
                    BDGameSDK.showFloatView(gameActivity);
                    // Token and uid are read only after a successful Baidu login. The token is
                    // sent unchanged to the merged login server.
                    String accessToken = BDGameSDK.getLoginAccessToken();
                    String uid = BDGameSDK.getLoginUid();
                    // 渠道UID为空时读取本地UID
                    if (TextUtils.isEmpty(uid)) {
                        // When Baidu returns no uid, the id saved by the last successful merged
                        // login is reused. "0" is the default that means nothing is stored yet,
                        // and in that case a random UUID is used. That UUID is only held in
                        // channelUserId; the storage key is written later, with the server's
                        // user_id.
                        String uId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                        if (uId.equals("0")) {
                            // 无则生成UID
                            uId = UUID.randomUUID().toString();
                        }
                        channelUserId = uId;
                    } else {
                        channelUserId = uid;
                    }
                    LogUtils.d("第三方UID: " + channelUserId);
                    // 融合登录
                    commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.setChannelUserId(channelUserId);
                    loginRequest.setCommonUserId(commonUserId);
                    loginRequest.setToken(accessToken);
                    loginRequest.send(gameActivity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("融合登录结果code = " + code + ",message = " + message);
                            try {
                                // onLoginSuccess runs before the reply is parsed, so it has
                                // already run even when parsing then fails and the alert is shown.
                                onLoginSuccess();
                                JSONObject object = new JSONObject(message);
                                // The server's user_id and uuid replace the local ids and are
                                // persisted. Later pay, showAd and getCommonUserId calls use these
                                // values.
                                channelUserId = object.getString("user_id");
                                SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);
                                commonUserId = object.getString("uuid");
                                // 保存用户信息
                                SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                                JSONObject obj = new JSONObject();
                                obj.put("code", code);
                                obj.put("data", object);
                                // The game receives {"code": code, "data": server reply,
                                // "message": text}. A login started by the account-switch listener
                                // goes to changeAccount; every other login goes to initFinish.
                                if (isChangeAccount) {
                                    obj.put("message", "登录成功");
                                    apiCallBack.changeAccount(obj.toString());
                                } else {
                                    obj.put("message", "初始化成功");
                                    apiCallBack.initFinish(obj.toString());
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                                showAlert("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                            }
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            showAlert("提示", "融合服务器登录接口：" + message);
                        }
                    });
                } else if (resultCode == -21) {
                    showAlert("提示", "渠道登录失败");
                } else {
                    showAlert("提示", "用户取消登录");
                }
            }
        });
    }

    /**
     * 提示登录
     */
    private void showAlert(String title, String message) {
        // Every alert in this class ends in the same way: confirming it dismisses the dialog and
        // starts a fresh login(false). Init, session, account-switch and login errors therefore
        // all loop back into login.
        final MessageDialog dialog = new MessageDialog(gameActivity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                login(false);
            }
        });
        dialog.show();
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMain(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pay(final Activity activity, CommonPayInfoBean orderInfo) {
        // When CallRateLimiter reports a repeated call, the request is dropped without any
        // callback to the game.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        // The order is created on the game server first, using the ids from the last login. Baidu
        // payment starts only from the server's reply.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(orderInfo);
        payRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("下单code = " + code + ",message = " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String orderId = jsonObject.getString("order_id");
                    String productName = jsonObject.getString("product_name");
                    // amount arrives as a string and is passed to setTotalPriceCent as a long, so
                    // "600" becomes 600 cents. A non-numeric amount throws NumberFormatException,
                    // which the catch below turns into a toast.
                    String amount = jsonObject.getString("amount");

                    LogUtils.d("支付金额: " + amount);
                    PayOrderInfo payInfo = new PayOrderInfo();
                    payInfo.setCooperatorOrderSerial(orderId);
                    // cpUid comes straight from the Baidu SDK, not from channelUserId, which may
                    // hold the merged server id.
                    payInfo.setCpUid(BDGameSDK.getLoginUid());
                    // The server order id is used both as the cooperator serial and as the extra
                    // info, and it is echoed back to the game in payComplete.
                    payInfo.setExtInfo(orderId);
                    payInfo.setTotalPriceCent(Long.parseLong(amount));
                    payInfo.setProductName(productName);
                    payInfo.setRatio(1);
                    // 调起百度支付
                    BDGameSDK.pay(activity, payInfo, null, new IResponse<PayOrderInfo>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, PayOrderInfo payOrderInfo) {
                            LogUtils.d(String.format("百度SDK支付结果: code:%s  result:%s ", resultCode, resultDesc));
                            try {
                                // Only code 0 reaches apiCallBack.payComplete. Failure or cancel
                                // produces only a toast, so the game gets no payment callback in
                                // those cases.
                                if (resultCode == 0) {
                                    JSONObject object = new JSONObject();
                                    object.put("code", resultCode);
                                    object.put("order_id", orderId);
                                    object.put("result", resultDesc);
                                    apiCallBack.payComplete(object.toString());
                                } else {
                                    ToastUtils.makeText(activity, "code = " + resultCode + ",result = " + resultDesc, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                LogUtils.e(e);
                                ToastUtils.makeText(activity, "百度渠道支付回调数据异常，请联系技术人员!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("下单失败code = " + code + ",message = " + message);
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Payment reporting is handled entirely by the base class; the activity is unused.
        super.reportPayInfo(payInfoBean);
    }

    /**
     * 充值返利
     */
    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        super.reportRebate(rebateBean);
    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "";
    }

    /**
     * 获取版本
     */
    @Override
    public String getChannelVersion(Activity activity) {
        return "2.1.1";
    }

    @Override
    public void logout(Activity activity) {
        // Logout goes only to the base class; the Baidu SDK is not called here.
        super.logout();
    }

    @Override
    public void exitGame(Activity activity) {
        super.exitGame();
    }

    @Override
    public void setTrackEvent(Activity activity, String name, String value) {
        super.reportEvent(name, value);
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean commonRoleBean) {
        super.submitRoleInfo(commonRoleBean);
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean commonShareInfoBean) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Pause and resume are forwarded to the Baidu SDK so it can track the foreground activity;
        // the other lifecycle hooks do nothing.
        BDGameSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BDGameSDK.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * 去除悬浮窗
     */
    @Override
    public void onDestroy(Activity activity) {
        // Removes the floating window that login shows after a successful Baidu login.
        BDGameSDK.closeFloatView(activity);
    }

    /**
     * 百度退出游戏
     */
    @Override
    public boolean exit(final Activity activity) {
        // Always returns true, including when a repeated call is dropped. The activity is finished
        // only after the Baidu exit dialog calls onGameExit.
        if (CallRateLimiter.isRepeatedCall()) {
            return true;
        }
        BDGameSDK.gameExit(activity, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                activity.finish();
            }
        });
        return true;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] strings, int[] grantResult) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void showAd(Activity activity, String cpSceneId, int adSpaceX, int adSpaceY, int adSpaceWidth, int adSpaceHeight) {
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        // Playback has three gates: ads enabled by the init response, a non-empty scene table and
        // a built player, and a scene registered for cpSceneId. Each failed gate shows its own
        // toast.
        if (adStatus == 1) {
            if (sceneMap != null && sceneMap.size() > 0 && adPlayer != null) {
                currentScene = sceneMap.get(cpSceneId);
                if (currentScene != null) {
                    // The player is given the current ids, role, callback and position on every
                    // call, because login or an account switch may have changed them since the
                    // last ad.
                    adPlayer.setSceneBean(currentScene);
                    adPlayer.setChannelUserId(channelUserId);
                    adPlayer.setCommonUserId(commonUserId);
                    adPlayer.setExpand(expand);
                    adPlayer.setRoleBean(roleBean);
                    adPlayer.setApiCallBack(apiCallBack);
                    adPlayer.setPosX(adSpaceX);
                    adPlayer.setPosY(adSpaceY);
                    // 广告播放前打点
                    AdReportRequest adReportRequest = new AdReportRequest();
                    adReportRequest.setChannelUserId(channelUserId);
                    adReportRequest.setCommonUserId(commonUserId);
                    adReportRequest.setRoleBean(roleBean);
                    adReportRequest.setExpand(expand);
                    adReportRequest.setSceneBean(currentScene);
                    adReportRequest.reportBeforePlay(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("广告播放前打点成功");
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            LogUtils.e("广告播放前打点失败：" + "code = " + code + ", message = " + message);
                        }
                    });
                    String sceneId = currentScene.getSceneId();
                    // Scene type "1" plays a video ad, "2" an interstitial and "4" a banner; any
                    // other type shows a toast. The scene id is parsed as an int for the ad SDK,
                    // so "1001" is passed as 1001.
                    if (currentScene.getType().equals("1")) {
                        LogUtils.d("播放视频广告 ID:" + sceneId);
                        adPlayer.showVideoAd(Integer.parseInt(sceneId));
                    } else if (currentScene.getType().equals("2")) {
                        LogUtils.d("播放静态广告 ID:" + sceneId);
                        adPlayer.showInterstitialAd(Integer.parseInt(sceneId));
                    } else if (currentScene.getType().equals("4")) {
                        LogUtils.d("播放横幅广告 ID:" + sceneId);
                        adPlayer.showBannerAd(Integer.parseInt(sceneId));
                    } else {
                        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads the stored id instead of the field and ignores the argument. Before the first
        // successful merged login it returns the default "0".
        return (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
    }
}
