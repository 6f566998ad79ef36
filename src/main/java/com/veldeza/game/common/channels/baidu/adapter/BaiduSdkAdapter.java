/*
 * Bridges the game's common channel interface to the DuoKu single-player platform and ad SDKs,
 * with a separate server handling init, login, orders and ad reporting. Init is a chain of
 * callbacks that ends in apiCallBack.initFinish. Its server reply fills the state that later calls
 * read: the ad scene table, the ad status and expand value, and the retry delays for payment
 * polling. Login ids are kept both in fields and in SPUtils storage, and pay and showAd send them
 * to the server. A payment gets an order from the server, opens the DuoKu pay center, and on
 * success starts an OrderPoller whose result goes to apiCallBack.payComplete.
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

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.ui.ErrorDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.PaySuccessDialog;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.f.OrderPoller;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic work such as reporting, role submission, logout and gift codes is passed to BaseSdk,
 * while init, login, pay, ads and exit drive the DuoKu SDK directly.
 */
public class BaiduSdkAdapter extends BaseSdk implements ChannelApi {

    /**
     * Created only when the init reply has ad_status 1; showAd checks it for null before use.
     */
    private BaiduAdController adManager;
    /**
     * Keyed by cp_scene_id, the game's own scene key; stays null when ads are off or the init
     * reply has no scene_cfg.
     */
    private Map<String, CommonSceneBean> sceneMap;
    /**
     * Only the value 1 enables ads; any other value makes showAd show just a toast.
     */
    private int adStatus;
    /**
     * Read from the init reply only when ads are on, then passed to both the ad controller and the
     * before-play report.
     */
    private int adExpand;
    private CommonSceneBean currentScene;
    /**
     * Kept so the next pay call can refuse to start while the last order is still being polled.
     */
    private OrderPoller orderProcessor;
    /**
     * Overwritten by each server order reply; the success dialog and the poller use whichever bean
     * is current when the player confirms.
     */
    private CommonPayValidateBean payValidateBean;
    /**
     * Always equals the size of payCallbackTimes, since both are filled from the same
     * pay_callback_rule array.
     */
    private int payCallbackCount;
    private List<Integer> payCallbackTimes;
    /**
     * Held in a field so that a failed login response can hand the same callback back to
     * invokeBDLogin.
     */
    private IDKSDKCallBack loginCallback;


    /**
     * Runs the application-level setup of the DuoKu platform and ad SDK after the base setup; the
     * ad SDK is switched to online and debug mode here.
     */
    @Override
    public void initApplication(Application app) {
        super.initApplication(app);
        DKPlatform.getInstance().invokeBDInitApplication(app);
        DuoKuAdSDK.getInstance().initApplication(app);
        DuoKuAdSDK.getInstance().setOnline(true, app);
        DuoKuAdSDK.getInstance().setDebug(true);
    }


    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack) {
        // Chain: permissions granted, then the server init request, then the config is parsed,
        // then runAfterInit, then the Baidu SDK init, then the channel login, then the server
        // login, then apiCallBack.initFinish. A failure at any server step or of the Baidu SDK
        // init shows a dialog whose confirm button restarts this whole chain.
        super.init(activity, initBean, apiCallBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Runs only after permissions are granted; every outcome of this request ends
                // either in runAfterInit or in a retry dialog.
                new InitRequest().send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("初始化结果 code = " + code + ",message = " + message);
                        try {
                            // Any missing required key below throws JSONException, which shows the
                            // retry dialog instead of finishing init; scene_cfg is the only key
                            // checked with has before reading.
                            JSONObject object = new JSONObject(message);
                            parseAppConfig(object);
                            parseChannelConfig(object);
                            // Example: times [3, 5, 10] gives payCallbackTimes [3, 5, 10] and
                            // payCallbackCount 3, both later handed to the poller.
                            JSONObject payCallbackRule = object.getJSONObject("pay_callback_rule");
                            JSONArray times = payCallbackRule.getJSONArray("times");
                            payCallbackTimes = new ArrayList<>();
                            payCallbackCount = times.length();
                            for (int i = 0; i < times.length(); i++) {
                                int item = times.getInt(i);
                                payCallbackTimes.add(item);
                            }
                            isOnline = object.getInt("is_online");
                            adStatus = object.getInt("ad_status");
                            // expand and scene_cfg are read only when ad_status is 1, so with ads
                            // off those keys may be absent from the reply.
                            if (adStatus == 1) {
                                adExpand = object.getInt("expand");
                                if (object.has("scene_cfg")) {
                                    JSONArray cfgs = object.getJSONArray("scene_cfg");
                                    // When scene_cfg is present a fresh map replaces any earlier
                                    // one; if two entries share a cp_scene_id, the later entry
                                    // wins.
                                    sceneMap = new HashMap<>();
                                    for (int i = 0; i < cfgs.length(); i++) {
                                        JSONObject cfg = cfgs.getJSONObject(i);
                                        // Values are trimmed so stray spaces in the config cannot
                                        // break the lookup in showAd or the integer parse of
                                        // scene_id there.
                                        String cpSceneId = cfg.getString("cp_scene_id").trim();
                                        String sceneId = cfg.getString("scene_id").trim();
                                        String adType = cfg.getString("ad_type").trim();
                                        CommonSceneBean tempScene = new CommonSceneBean();
                                        tempScene.setSceneId(sceneId);
                                        tempScene.setType(adType);
                                        tempScene.setCpSceneId(cpSceneId);
                                        sceneMap.put(cpSceneId, tempScene);
                                    }
                                }
                                // A new controller is built on every init reply with ads on,
                                // including after a retry.
                                adManager = new BaiduAdController(activity);
                                adManager.initSdk();
                            }
                            // The DuoKu SDK is started only once the base class signals readiness
                            // through runAfterInit.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    initBaiduSdk(activity, initBean);
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showRetryDialog("提示", "数据解析异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("初始化失败code = " + code + ",message = " + message);
                        // The server's failure message is shown to the player; confirming the
                        // dialog restarts the whole init chain.
                        showRetryDialog("提示", "融合服务器初始化接口：" + message);

                    }
                });
            }
        });

    }

    @Override
    public void setExtraData(Activity activity, String data) {
        // Passes the game's extra data to the base class to redeem as a gift code.
        super.redeemGiftCode(data);
    }

    /**
     * Starts the DuoKu platform in pay mode; on function_code 5001 it runs the promotion init and
     * then login, while any other code or unparsable reply shows the retry dialog.
     */
    private void initBaiduSdk(final Activity activity, CommonInitBean initBean) {
        LogUtils.d("初始化百度 SDK");
        // Orientation 2 means landscape; every other value starts the SDK in portrait.
        boolean isLandscape = initBean.getOrientation() == 2;
        //定义初始化的回调
        IDKSDKCallBack initCallBack = new IDKSDKCallBack() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("百度SDK初始化结果: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("function_code");

                    //5001：初始化成功
                    if (code == 5001) {
                        initBdGame();
                        initLogin();
                    } else {
                        showRetryDialog("提示", "百度SDK初始化失败：" + s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRetryDialog("提示", "百度SDK初始化失败：" + s);
                }
            }
        };

        //初始化接口调用
        DKPlatform.getInstance().init(activity, isLandscape, DKPlatformSettings.SdkMode.SDK_PAY, initCallBack);
    }

    /**
     * Builds the login callback and triggers login through invokeBDInit. On code 7000 it settles
     * the channel user id and sends the server login; on any other code it calls invokeBDLogin
     * again with the same callback, so login is asked for again until it succeeds.
     */
    private void initLogin() {
        //定义登录接口回调
        loginCallback = new IDKSDKCallBack() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("百度登录结果: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("function_code");
                    String channelUserId = jsonObject.optString("bd_uid");
                    String channelToken = jsonObject.optString("bd_token");
                    //7000：登录成功，其余情况重新调起登录
                    if (code == 7000) {
                        // Without a bd_uid, the id stored after the last server login is reused;
                        // when none is stored the default "0" comes back and a random UUID is used
                        // for this attempt, not saved here.
                        if (TextUtils.isEmpty(channelUserId)) {
                            String tempRandom = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                            if (tempRandom.equals("0")) {
                                tempRandom = UUID.randomUUID().toString();
                            }
                            BaiduSdkAdapter.this.channelUserId = tempRandom;
                        } else {
                            BaiduSdkAdapter.this.channelUserId = channelUserId;
                        }
                        LogUtils.d("第三方UID: " + BaiduSdkAdapter.this.channelUserId);
                        // Sends "0" when no server login has been stored yet.
                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.setChannelUserId(BaiduSdkAdapter.this.channelUserId);
                        loginRequest.setCommonUserId(commonUserId);
                        loginRequest.setToken(channelToken);
                        loginRequest.send(gameActivity, new RequestCallback() {
                            @Override
                            public void onSuccess(String code, String message) {
                                LogUtils.d("code = " + code + ",message = " + message);
                                try {
                                    // onLoginSuccess runs before the reply is parsed, so it has
                                    // already run when a parse error below shows the retry dialog.
                                    onLoginSuccess();
                                    JSONObject object = new JSONObject(message);
                                    // The server's ids replace the channel ones in the fields and
                                    // are saved, so later launches and getCommonUserId read them.
                                    BaiduSdkAdapter.this.channelUserId = object.getString("user_id");
                                    SPUtils.put(gameActivity, "channel_user_id_key", BaiduSdkAdapter.this.channelUserId);
                                    commonUserId = object.getString("uuid");
                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                                    JSONObject backMsg = new JSONObject();
                                    backMsg.put("code", code);
                                    backMsg.put("message", "初始化成功");
                                    backMsg.put("data", object);
                                    // The game gets the server code and the full server reply
                                    // under data; this is the only place init is reported as
                                    // finished.
                                    apiCallBack.initFinish(backMsg.toString());
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    showRetryDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                }
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                LogUtils.e("code = " + code + ",message = " + message);

                                showRetryDialog("提示", "融合服务器登录接口：" + message);
                            }
                        });
                    } else {
                        DKPlatform.getInstance().invokeBDLogin(gameActivity, loginCallback);
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown while setting up the server login,
                    // shows the retry dialog and restarts the whole init chain.
                    showRetryDialog("提示", "渠道SDK返回数据异常!");
                }
            }
        };

        //登录接口调用
        DKPlatform.getInstance().invokeBDInit(gameActivity, loginCallback);
    }

    /**
     * Initializes the platform's promotion feature; its reply is only logged and does not gate
     * login, which initBaiduSdk starts right after this call.
     */
    private void initBdGame() {
        IDKSDKCallBack bdgameInitCallBack = new IDKSDKCallBack() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("品宣接口初始化: " + s);
            }
        };
        //调用多酷平台接口
        DKPlatform.getInstance().bdgameInit(gameActivity, bdgameInitCallBack);
    }

    /**
     * Confirming calls init again with the fields held by the base class, so the permission check
     * and server init rerun from the start; each failure opens a new dialog.
     */
    private void showRetryDialog(String tip, String subMsg) {
        final MessageDialog dialog = new MessageDialog(gameActivity, tip, subMsg);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                init(gameActivity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    /**
     * The main menu and the FAQ page are not offered to the game; login happens automatically
     * during init.
     */
    @Override
    public void showMain(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing when CallRateLimiter reports a repeated call, and refuses a new order while the
     * last order's poller is running. Otherwise it gets an order from the server, keeps its fields
     * in payValidateBean, opens the DuoKu pay center with the converted price, and on status 3010
     * starts polling once the player confirms the success dialog.
     */
    @Override
    public void pay(final Activity activity, final CommonPayInfoBean payInfoBean) {
        if (!CallRateLimiter.isRepeatedCall()) {
            // Blocks overlapping orders, since payValidateBean is shared and a second order would
            // replace the one being polled.
            if (orderProcessor != null && orderProcessor.isRunning()) {
                ErrorDialog dialog = new ErrorDialog(gameActivity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
                dialog.show();
                return;
            }
            PayRequest payRequest = new PayRequest();
            payRequest.setChannelUserId(channelUserId);
            payRequest.setCommonUserId(commonUserId);
            payRequest.setPayInfo(payInfoBean);
            payRequest.send(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("下单code = " + code + ",message = " + message);
                    try {
                        // Every key read below is required except extend inside ext; a missing one
                        // throws and shows the parse-failure toast before the pay center opens.
                        JSONObject payInfo = new JSONObject(message);

                        //下单参数
                        String orderId = payInfo.getString("order_id");
                        String userId = payInfo.getString("user_id");
                        String uuid = payInfo.getString("uuid");
                        String cpProductId = payInfo.getString("cp_product_id");
                        String productId = payInfo.getString("product_id");
                        String productName = payInfo.getString("product_name");
                        String productDesc = payInfo.getString("product_desc");
                        String amount = payInfo.getString("amount");
                        String amountType = payInfo.getString("amount_type");
                        String callbackInfo = payInfo.getString("callback_info");
                        String roleId = payInfo.getString("role_id");
                        String roleName = payInfo.getString("role_name");
                        String serverId = payInfo.getString("server_id");
                        String serverName = payInfo.getString("server_name");
                        String notifyUrl = payInfo.getString("sdk_notify_url");

                        //扩展字段
                        JSONObject ext = payInfo.getJSONObject("ext");
                        String extStr = ext.optString("extend");

                        //设置校验参数
                        payValidateBean = new CommonPayValidateBean();
                        payValidateBean.setOrderId(orderId);
                        payValidateBean.setChannelUserId(userId);
                        payValidateBean.setCommonUserId(uuid);
                        payValidateBean.setCpProductId(cpProductId);
                        payValidateBean.setAmount(amount);
                        payValidateBean.setAmountType(amountType);
                        payValidateBean.setCallbackInfo(callbackInfo);
                        payValidateBean.setRoleId(roleId);
                        payValidateBean.setRoleName(roleName);
                        payValidateBean.setServerId(serverId);
                        payValidateBean.setServerName(serverName);
                        payValidateBean.setNotifyUrl(notifyUrl);

                        LogUtils.d("支付金额: " + amount);

                        // Only status 3010 leads to polling; each other code listed shows its own
                        // toast and ends the order, and an unparsable reply is only logged.
                        IDKSDKCallBack pay_callback = new IDKSDKCallBack() {
                            @Override
                            public void onResponse(String s) {
                                LogUtils.d("支付结果: " + s);
                                try {
                                    JSONObject object = new JSONObject(s);
                                    int code = object.getInt("function_status_code");
                                    //3010：支付成功
                                    if (code == 3010) {
                                        // The success dialog is built only when an order bean
                                        // exists; without one, status 3010 shows nothing.
                                        if (payValidateBean != null) {
                                            final PaySuccessDialog successDialog = new PaySuccessDialog(gameActivity);
                                            successDialog.setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    successDialog.dismiss();
                                                    // A new poller is created for each confirmed payment
                                                    // and replaces the field, fed the delays and retry
                                                    // count from init.
                                                    orderProcessor = new OrderPoller(gameActivity, new OrderPoller.PollCallback() {
                                                        @Override
                                                        public void onResult(String callbackInfo) {
                                                            // The game receives whatever callbackInfo the poller
                                                            // passes back.
                                                            apiCallBack.payComplete(callbackInfo);

                                                        }
                                                    });
                                                    orderProcessor.setValidateBean(payValidateBean);
                                                    orderProcessor.setDelays(payCallbackTimes);
                                                    orderProcessor.setMessage("订单正在处理...");
                                                    orderProcessor.setRetryCount(payCallbackCount);
                                                    orderProcessor.start();
                                                }
                                            });
                                            successDialog.show();
                                        }
                                    } else if (code == 3015) {
                                        ToastUtils.makeText(activity, "用户透传数据不合法", Toast.LENGTH_LONG).show();
                                    } else if (code == 3014) {
                                        ToastUtils.makeText(activity, "玩家关闭支付中心", Toast.LENGTH_LONG).show();
                                    } else if (code == 3011) {
                                        ToastUtils.makeText(activity, "购买失败", Toast.LENGTH_LONG).show();
                                    } else if (code == 3013) {
                                        ToastUtils.makeText(activity, "购买出现异常", Toast.LENGTH_LONG).show();
                                    } else if (code == 3012) {
                                        ToastUtils.makeText(activity, "玩家取消支付", Toast.LENGTH_LONG).show();
                                    } else {
                                        ToastUtils.makeText(activity, "未知情况", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        //设置支付金额
                        BigDecimal od = new BigDecimal(amount);
                        // The price is amount divided by 100 with two decimals: "1999" becomes
                        // 1999.00, divide keeps that scale of 2 and gives 19.99; "5" gives 0.05.
                        // Non-numeric amount text throws NumberFormatException, caught below as a
                        // parse failure.
                        od = od.setScale(2, RoundingMode.HALF_UP);

                        BigDecimal decimal = od.divide(new BigDecimal("100.0"), RoundingMode.HALF_UP);
                        decimal = decimal.setScale(2, RoundingMode.HALF_UP);
                        LogUtils.d("支付金额Decimal: " + decimal.toPlainString());
                        // The price is passed as plain text such as "19.99"; extStr is empty text
                        // when ext has no extend key, as optString returns an empty string then.
                        GamePropsInfo gamePropsInfo = new GamePropsInfo(productId, decimal.toPlainString(), productName, extStr);
                        DKPlatform.getInstance().invokePayCenterActivity(activity, gamePropsInfo, null, null, pay_callback);

                    } catch (Exception e) {
                        LogUtils.e(e);
                        // Reached on any failure from parsing the order to opening the pay center,
                        // so no order is polled.
                        ToastUtils.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    // The server's error message is shown to the player as is.
                    ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Order info is reported through the base class only; no channel SDK call is made.
        super.reportPayInfo(payInfoBean);
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        // Rebate info goes to the base class only.
        super.reportRebate(rebateBean);
    }

    /**
     * Start, stop, restart and destroy need no channel work; pause and resume are the lifecycle
     * hooks passed to the DuoKu SDK.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void logout(Activity activity) {
        // Handled by the base class; the DuoKu session is left as is.
        super.logout();
    }

    @Override
    public void exitGame(Activity activity) {
        super.exitGame();
    }

    @Override
    public void setTrackEvent(Activity activity, String name, String value) {
        // Track events go to the base class reporting only.
        super.reportEvent(name, value);
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleBean) {
        // Role data goes to the base class, which showAd later reads as roleBean for ad reports.
        super.submitRoleInfo(roleBean);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Does nothing on a repeated call. Otherwise it needs ad_status 1, a non-empty scene map and a
     * controller, then finds the scene by the game's id, gives the controller the ids, role,
     * expand, callback and position, sends a before-play report and shows the ad by type.
     */
    @Override
    public void showAd(final Activity activity, String cpSceneId, int x, int y, int width, int height) {
        if (!CallRateLimiter.isRepeatedCall()) {
            if (adStatus == 1) {
                if (sceneMap != null && sceneMap.size() > 0 && adManager != null) {
                    // cpSceneId is looked up by cp_scene_id, the game's own scene key, not by the
                    // channel scene_id.
                    currentScene = sceneMap.get(cpSceneId);
                    if (currentScene != null) {
                        adManager.setSceneBean(currentScene);
                        adManager.setChannelUserId(channelUserId);
                        adManager.setCommonUserId(commonUserId);
                        adManager.setExpand(adExpand);
                        adManager.setRoleBean(roleBean);
                        adManager.setApiCallBack(apiCallBack);
                        adManager.setPosX(x);
                        adManager.setPosY(y);
                        // The report is sent without waiting for it: the ad is shown right away
                        // whether the report succeeds or fails.
                        AdReportRequest adReportRequest = new AdReportRequest();
                        adReportRequest.setChannelUserId(channelUserId);
                        adReportRequest.setCommonUserId(commonUserId);
                        adReportRequest.setRoleBean(roleBean);
                        adReportRequest.setExpand(adExpand);
                        adReportRequest.setSceneBean(currentScene);
                        adReportRequest.reportBeforePlay(activity, new RequestCallback() {
                            @Override
                            public void onSuccess(String code, String message) {
                                LogUtils.d("广告播放前打点成功");
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                            }
                        });
                        // Type "1" plays a video, "2" an interstitial and "4" a banner; any other
                        // type gets the not-open toast. scene_id must be integer text, as
                        // Integer.parseInt throws otherwise.
                        String sceneId = currentScene.getSceneId();
                        if (currentScene.getType().equals("1")) {
                            adManager.showVideoAd(Integer.parseInt(sceneId));
                        } else if (currentScene.getType().equals("2")) {
                            adManager.showInterstitialAd(Integer.parseInt(sceneId));
                        } else if (currentScene.getType().equals("4")) {
                            adManager.showBannerAd(Integer.parseInt(sceneId));
                        } else {
                            ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shown when ads are set up but the game's scene id has no entry in the
                        // init config.
                        ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when ads are on but init built no scene map, such as a reply with
                    // ad_status 1 and no scene_cfg, or when the map is empty.
                    ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // No SDK version is reported; the empty string is returned.
        return "";
    }

    @Override
    public String getChannelVersion(Activity activity) {
        return "2.1.1";
    }

    /**
     * Always returns true, even when the call is rate-limited, so the caller treats the exit as
     * handled; the activity finishes only inside the DuoKu exit callback.
     */
    @Override
    public boolean exit(final Activity activity) {
        if (!CallRateLimiter.isRepeatedCall()) {
            DKPlatform.getInstance().bdgameExit(activity, new IDKSDKCallBack() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("游戏退出: " + s);
                    activity.finish();
                }
            });
        }
        return true;
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads storage rather than the field, so it returns "0" until a server login has been
        // saved.
        return (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
    }

    @Override
    public void onPause(Activity activity) {
        // Pauses the platform's statistics with the activity; onResume below resumes them.
        DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
    }

    @Override
    public void onResume(Activity activity) {
        DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
    }


    /**
     * Activity results, permission results and new intents need no handling for this channel.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

}
