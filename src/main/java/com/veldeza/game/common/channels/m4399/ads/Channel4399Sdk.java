/*
 * Connects a game to a fusion server and to the 4399 operate SDK, running either the single-player
 * SingleOperateCenter or the online OperateCenter depending on the is_online value the server
 * returns. The flow is fixed: init waits for permissions, then fetches config with InitRequest,
 * then parses it, then starts the chosen SDK inside runAfterInit, then logs in through
 * loginChannel, which ends in apiCallBack.initFinish. Fields set during that flow are shared state
 * for the rest of the class: isOnline, appId, the SDK instances, user ids, pay rules and ad
 * scenes. pay, showAd, exit, submitRoleInfo and onDestroy read that state, so they depend on init
 * having finished.
 */
package com.veldeza.game.common.channels.m4399.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.AppUtils;
import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.User;
import cn.m4399.recharge.RechargeOrder;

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
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.f.OrderPoller;
import com.veldeza.game.common.sdk.ui.ErrorDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.e.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared, such as gameActivity, initBean, apiCallBack, isOnline,
 * roleBean, channelUserId and commonUserId, are inherited from BaseSdk.
 */
public class Channel4399Sdk extends BaseSdk implements ChannelApi {

    /**
     * This is null until the first single-mode delivery. pay checks isRunning() on it to refuse a
     * new order while an earlier one is still being polled.
     */
    private OrderPoller payDialog;

    /**
     * The map is keyed by cp_scene_id and is built only when ad_status is 1 and scene_cfg is
     * present. A duplicate cp_scene_id replaces the earlier entry, because HashMap.put keeps the
     * last value.
     */
    private Map<String, CommonSceneBean> sceneMap;
    /**
     * The single-mode pay branch fills this from the order response. deliverPendingGoods reads it
     * when the SDK confirms delivery, and only the most recent order is held.
     */
    private CommonPayValidateBean payValidateBean;
    private AdUnionChannel adHelper;
    /**
     * These are the poll delays from pay_callback_rule.times. payTimes is set to the length of
     * this list and is passed to the poller as its retry count.
     */
    private List<Integer> payCallbackTimes;
    private CommonSceneBean currentScene;
    private OperateCenter operateCenter;
    private SingleOperateCenter singleOperateCenter;
    private int payTimes;
    /**
     * This is read from the config only when ad_status is 1. It is passed unchanged to the ad
     * helper and to the pre-play ad report.
     */
    private int expand;
    //广告状态
    private int adStatus;
    /**
     * Holds package_cfg.app_id, which is used as the game key for whichever operate SDK is
     * started. The ad SDK gets its own id from ad_cfg.
     */
    private String appId;
    /**
     * This is only assigned in online mode, by initOperateCenter.
     */
    private OperateCenterConfig operateConfig;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    /**
     * Base init runs first, and all of the work below happens in onGranted. Every failure path,
     * whether a request error or a JSON parse error, ends in showDialog. Confirming that dialog
     * calls init again with the stored initBean and apiCallBack, so startup keeps retrying from
     * the config request.
     */
    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callback) {
        super.init(activity, initBean, callback, new PermissionCallback() {
            @Override
            public void onGranted() {
                InitRequest initRequest = new InitRequest();
                initRequest.send(Channel4399Sdk.this.gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            // getJSONObject, getJSONArray, getString and getInt throw
                            // JSONException when a key is missing, and that falls to the catch
                            // below. So package_cfg.app_id, pay_callback_rule.times, is_online and
                            // ad_status are required, and expand is required when ad_status is 1.
                            JSONObject result = new JSONObject(message);
                            parseAppConfig(result);
                            parseChannelConfig(result);
                            // 支付回调规则
                            JSONObject packageConfig = result.getJSONObject("package_cfg");
                            // For example, times [3,5,10] gives payCallbackTimes [3,5,10] and
                            // payTimes 3. An empty array gives an empty list and payTimes 0.
                            JSONArray jsonArray = result.getJSONObject("pay_callback_rule").getJSONArray("times");
                            payCallbackTimes = new ArrayList<>();
                            payTimes = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int number = jsonArray.getInt(i);
                                payCallbackTimes.add(number);
                            }
                            appId = packageConfig.getString("app_id");
                            isOnline = result.getInt("is_online");
                            adStatus = result.getInt("ad_status");
                            // ad_cfg and scene_cfg are optional: each is checked with has() before
                            // it is read. expand is not optional here.
                            if (adStatus == 1) {
                                expand = result.getInt("expand");
                                if (result.has("ad_cfg")) {
                                    JSONObject adObject = result.getJSONObject("ad_cfg");
                                    if (adObject.has("app_id")) {
                                        // This local appId shadows the field, so the ad SDK is
                                        // keyed by ad_cfg.app_id and the game key from package_cfg
                                        // is left untouched.
                                        String appId = adObject.getString("app_id");
                                        adHelper = new AdUnionChannel(activity, appId);
                                        adHelper.initSdk();
                                    }
                                }
                                if (result.has("scene_cfg")) {
                                    JSONArray sceneArray = result.getJSONArray("scene_cfg");
                                    sceneMap = new HashMap<>();
                                    for (int i = 0; i < sceneArray.length(); i++) {
                                        JSONObject sceneConfig = sceneArray.getJSONObject(i);
                                        // For example, the entry {cp_scene_id:"reward1",
                                        // scene_id:"9001", ad_type:"1"} maps "reward1" to a bean
                                        // with scene id "9001" and type "1". showAd later plays
                                        // that bean as a video.
                                        String cpSceneId = sceneConfig.getString("cp_scene_id");
                                        String sceneId = sceneConfig.getString("scene_id");
                                        String adType = sceneConfig.getString("ad_type");
                                        CommonSceneBean sceneBean = new CommonSceneBean();
                                        sceneBean.setSceneId(sceneId);
                                        sceneBean.setType(adType);
                                        sceneBean.setCpSceneId(cpSceneId);
                                        sceneMap.put(cpSceneId, sceneBean);
                                    }
                                }
                            }
                            // Starting the channel SDK is deferred to onReady. The config fields
                            // above are assigned before this call, so onReady sees them.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    // The orientation is taken from the current configuration.
                                    // Portrait maps to SENSOR_PORTRAIT, and anything else,
                                    // including landscape or an undefined orientation, maps to
                                    // SENSOR_LANDSCAPE.
                                    int orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                                    // Only the value 0 selects single-player mode. Any other value
                                    // takes the online branch.
                                    if (isOnline == 0) {
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");
                                        initSingleSdk(activity, appId, orientation);
                                    } else {
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");
                                        initOperateCenter(activity, appId, orientation);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showDialog("提示", "数据解析异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示", "融合服务器初始化接口：" + message);
                    }
                });
            }
        });
    }

    /**
     * There is only a confirm listener. Confirming dismisses the dialog and restarts the whole
     * init flow, so init failures and login failures recover the same way, from the config
     * request.
     */
    private void showDialog(String title, String message) {
        final MessageDialog dialog = new MessageDialog(gameActivity, title, message);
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
     * Single mode registers a recharge listener and then logs straight in to the fusion server.
     * The channel SDK has no login step here, so the user identity is made up locally.
     */
    private void initSingleSdk(final Activity activity, String appId, int orientation) {
        LogUtils.d("初始化4399SDK appid: " + appId);
        singleOperateCenter = SingleOperateCenter.getInstance();
        LogUtils.d("应用名称: " + AppUtils.getAppName(activity));
        new OperateCenterConfig.Builder(activity).setDebugEnabled(true)
                .setOrientation(orientation)
                .setSupportExcess(true)
                .setGameKey(appId)
                .build();
        singleOperateCenter.init(activity, new SingleOperateCenter.SingleRechargeListener() {
            @Override
            public void onRechargeFinished(boolean success, String message) {
                LogUtils.d("Pay: [" + message + "]");
            }

            @Override
            public synchronized boolean notifyDeliverGoods(boolean success, RechargeOrder order) {
                if (success) {// 如果成功，即发放物品
                    LogUtils.d("单机充值发放物品, [" + order + "]");
                    deliverPendingGoods(activity);
                } else {// 如果未成功，不建议发放物品，提示一下最好
                    LogUtils.d("单机充值查询到的订单状态不正常，建议不要发放物品");
                    ToastUtils.makeText(activity, "查询到的订单状态不正常", Toast.LENGTH_SHORT).show();
                }
                return success;
            }
        });
        // 根据渠道uid和Token调用登录接口
        String userId = (String) SPUtils.get(this.gameActivity, "channel_user_id_key", "0");
        if (userId.equals("0")) {
            userId = UUID.randomUUID().toString();
        }
        loginChannel(userId, UUID.randomUUID().toString());
    }

    /**
     * Both modes use this method. It sends the channel id and token plus the stored common user id
     * (default "0"), saves the returned user_id and uuid, and reports initFinish. The game
     * therefore learns init is done only after this login succeeds.
     */
    private void loginChannel(String userId, String token) {
        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setChannelUserId(userId);
        loginRequest.setCommonUserId(commonUserId);
        loginRequest.setToken(token);
        loginRequest.send(gameActivity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    // onLoginSuccess runs before the response is parsed. If parsing fails
                    // afterwards, it has already run, and the dialog then reruns init.
                    onLoginSuccess();
                    JSONObject result = new JSONObject(message);
                    channelUserId = result.getString("user_id");
                    SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);
                    commonUserId = result.getString("uuid");
                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                    // The game receives a JSON object with the server code, a fixed success
                    // message and the full server result under data.
                    JSONObject loginResult = new JSONObject();
                    loginResult.put("code", code);
                    loginResult.put("message", "初始化成功");
                    loginResult.put("data", result);
                    apiCallBack.initFinish(loginResult.toString());
                } catch (Exception e) {
                    LogUtils.e(e);
                    showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                showDialog("提示", "融合服务器初始化接口：" + message);
            }
        });
    }

    /**
     * Each call creates a new poller and replaces payDialog, using the latest payValidateBean. Its
     * retry count equals the number of configured delays, for example three delays give three
     * retries. Each poll result string is forwarded unchanged to payComplete.
     */
    private void deliverPendingGoods(Activity activity) {
        payDialog = new OrderPoller(activity, new OrderPoller.PollCallback() {
            @Override
            public void onResult(String message) {
                apiCallBack.payComplete(message);
            }
        });
        payDialog.setValidateBean(payValidateBean);
        payDialog.setDelays(payCallbackTimes);
        payDialog.setMessage("订单正在处理...");
        payDialog.setRetryCount(payTimes);
        payDialog.start();
    }

    /**
     * Online mode sets up OperateCenter with debug and excess support off and the floating logo on
     * the left. Login is started from the init callback, and the returned uid and state are used
     * as the channel id and token for loginChannel.
     */
    private void initOperateCenter(final Activity activity, String appId, int orientation) {
        LogUtils.d("初始化4399SDK appid: " + appId);
        operateCenter = OperateCenter.getInstance();
        OperateCenterConfig.Builder builder = new OperateCenterConfig.Builder(activity)
                .setGameKey(appId)
                .setDebugEnabled(false)
                .setOrientation(orientation)
                .setSupportExcess(false)
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT);
        operateConfig = new OperateCenterConfig(builder);
        operateCenter.setConfig(operateConfig);
        operateCenter.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean isLogined, User user) {
                LogUtils.d("onInitFinished 是否登录" + isLogined);
                // login is called even when isLogined is already true. A failed login or a null
                // user opens the retry dialog, which restarts the whole init.
                operateCenter.login(activity, new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean success, int code, User user) {
                        LogUtils.d("4399 onLoginFinished ->"
                                + "success: " + success + "\t"
                                + "resultCode: " + code + "\t"
                                + "userInfo: " + (user == null ? "" : user.toString()));
                        if (!success || user == null) {
                            showDialog("提示", "4399渠道SDK登陆失败:" + code);
                        } else {
                            String userId = user.getUid();
                            String token = user.getState();
                            loginChannel(userId, token);
                        }
                    }
                });
            }

            @Override
            public void onUserAccountLogout(boolean fromUserCenter, int code) {
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onSwitchUserAccountFinished(boolean fromUserCenter, User user) {
                LogUtils.d("fromUserCenter = " + fromUserCenter);
                if (fromUserCenter && user != null) {
                    channelUserId = user.getUid();
                    LogUtils.d("第三方UID: " + channelUserId);
                    commonUserId = (String) SPUtils.get(Channel4399Sdk.this.gameActivity, "common_user_id_key", "0");
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.setChannelUserId(channelUserId);
                    loginRequest.setCommonUserId(commonUserId);
                    loginRequest.setToken(user.getState());
                    loginRequest.send(Channel4399Sdk.this.gameActivity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("code = " + code + ",message = " + message);
                            try {
                                JSONObject result = new JSONObject(message);
                                commonUserId = result.getString("uuid");
                                SPUtils.put(Channel4399Sdk.this.gameActivity, "common_user_id_key", commonUserId);
                                JSONObject loginResult = new JSONObject();
                                loginResult.put("code", code);
                                loginResult.put("message", "登录成功");
                                loginResult.put("data", result);
                                apiCallBack.changeAccount(loginResult.toString());
                            } catch (Exception e) {
                                LogUtils.e(e);
                                showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                            }
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            showDialog("提示", "融合服务器登录接口：" + message);
                        }
                    });
                } else {
                    ToastUtils.makeText(activity, "切换账号失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The extra string is passed to the base class as a gift code to redeem.
     */
    @Override
    public void setExtraData(Activity activity, String extraString) {
        super.redeemGiftCode(extraString);
    }

    /**
     * This channel has no main panel or FAQ page, so both showMain and showFAQS just show a
     * not-available toast.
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
     * The method does nothing when CallRateLimiter.isRepeatedCall() is true. While a single-mode
     * poller is still running, a new order is blocked with an error dialog. Otherwise it creates
     * an order on the fusion server and pays through the SDK that matches isOnline.
     */
    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfo) {
        if (!CallRateLimiter.isRepeatedCall()) {
            if (payDialog != null && payDialog.isRunning()) {
                new ErrorDialog(this.gameActivity, "提示",
                        "系统检测到有订单未处理完成，需要重启游戏才能终止。")
                        .show();
                return;
            }
            PayRequest payRequest = new PayRequest();
            payRequest.setChannelUserId(channelUserId);
            payRequest.setCommonUserId(commonUserId);
            payRequest.setPayInfo(payInfo);
            payRequest.send(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("下单code = " + code + ",message = " + message);
                    try {
                        if (isOnline == 1) {
                            JSONObject result = new JSONObject(message);
                            final String orderId = result.getString("order_id");
                            String productName = result.getString("product_name");
                            String amount = result.getString("amount");
                            // amount is parsed as an integer and divided by 100 using integer
                            // division. For example, "600" gives 6, "650" gives 6 and "99" gives
                            // 0. A non-numeric amount throws NumberFormatException, which the
                            // outer catch turns into a toast.
                            int payAmount = Integer.valueOf(amount) / 100;
                            LogUtils.d("充值金额 = " + payAmount);
                            // Both success and failure are reported through payComplete. The JSON
                            // carries order_id, the SDK message, the result code and a pay_success
                            // flag.
                            operateCenter.recharge(activity, payAmount, orderId, productName, new OperateCenter.OnRechargeFinishedListener() {
                                @Override
                                public void onRechargeFinished(boolean success, int resultCode, String message) {
                                    LogUtils.d("充值结束: " + success + "，code: " + resultCode + "，message:" + message);
                                    try {
                                        JSONObject payResult = new JSONObject();
                                        payResult.put("order_id", orderId);
                                        payResult.put("message", message);
                                        payResult.put("code", resultCode);
                                        payResult.put("pay_success", success);
                                        apiCallBack.payComplete(payResult.toString());
                                    } catch (JSONException e) {
                                        LogUtils.e(e);
                                    }
                                }
                            });
                        } else {
                            // Single mode requires every key read below, including ext.mark. If
                            // any key is missing, an exception is thrown, the bean is not
                            // replaced, recharge is not started, and the user sees a toast.
                            JSONObject result = new JSONObject(message);
                            String orderId = result.getString("order_id");
                            String userId = result.getString("user_id");
                            String uuid = result.getString("uuid");
                            String cpProductId = result.getString("cp_product_id");
                            String productName = result.getString("product_name");
                            String productDesc = result.getString("product_desc");
                            String amount = result.getString("amount");
                            String amountType = result.getString("amount_type");
                            String callbackInfo = result.getString("callback_info");
                            String roleId = result.getString("role_id");
                            String roleName = result.getString("role_name");
                            String serverId = result.getString("server_id");
                            String serverName = result.getString("server_name");
                            String notifyUrl = result.getString("sdk_notify_url");
                            JSONObject extra = result.getJSONObject("ext");
                            String mark = extra.getString("mark");
                            // The bean is filled before recharge starts, so the later
                            // notifyDeliverGoods callback, through deliverPendingGoods, polls for
                            // this order. The raw amount string is passed to the single SDK
                            // without any division.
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
                            singleOperateCenter.recharge(activity, amount, productName, orderId);
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                        ToastUtils.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Pay info is only passed to the base class for reporting, and nothing is sent to the channel
     * SDK.
     */
    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean infoBean) {
        super.reportPayInfo(infoBean);
    }

    /**
     * The rebate is only reported through the base class.
     */
    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        super.reportRebate(rebateBean);
    }

    /**
     * These lifecycle hooks are empty. Channel SDK teardown happens in onDestroy.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void logout(Activity activity) {
        super.logout();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void exitGame(Activity activity) {
        super.exitGame();
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Custom events go only to the base class reporting.
     */
    @Override
    public void setTrackEvent(Activity activity, String name, String value) {
        super.reportEvent(name, value);
    }

    /**
     * Base handling runs on every call, because the repeated-call check comes after it. Only
     * online mode reports the role. That report uses this.roleBean, and on success it gives
     * OperateCenter the server id taken from the roleBean argument.
     */
    @Override
    public void submitRoleInfo(final Activity activity, final CommonRoleBean roleBean) {
        super.submitRoleInfo(roleBean);
        if (!CallRateLimiter.isRepeatedCall()) {
            if (isOnline == 1) {
                RoleReportRequest roleRequest = new RoleReportRequest();
                roleRequest.setRoleBean(this.roleBean);
                roleRequest.setChannelUserId(channelUserId);
                roleRequest.setCommonUserId(commonUserId);
                roleRequest.send(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        ToastUtils.makeText(activity, "角色登录成功", Toast.LENGTH_SHORT).show();
                        operateCenter.setServer(roleBean.getServerId());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Returns a fixed string, whatever the mode.
     */
    @Override
    public String getChannelVersion(Activity activity) {
        return "2.1.1";
    }

    /**
     * isOnline 1 returns the OperateCenter version, and any other value returns the single SDK
     * version. Both are static calls, so they do not need the SDK to be initialized.
     */
    @Override
    public String getSdkVersion(Activity activity) {
        if (isOnline == 1) {
            return OperateCenter.getVersion();
        }
        return SingleOperateCenter.getVersion();
    }

    /**
     * Ads need a non-empty scene map and an ad helper, and both exist only when ad_status was 1 at
     * init. The helper is given the current user, role, expand value and position before each
     * play.
     */
    @Override
    public void showAd(Activity activity, String cpSceneId, int x, int y, int width, int height) {
        if (CallRateLimiter.isRepeatedCall()) return;
        if (sceneMap != null && sceneMap.size() > 0 && adHelper != null) {
            currentScene = sceneMap.get(cpSceneId);
            if (currentScene != null) {
                adHelper.setSceneBean(currentScene);
                adHelper.setChannelUserId(channelUserId);
                adHelper.setCommonUserId(commonUserId);
                adHelper.setExpand(expand);
                adHelper.setRoleBean(roleBean);
                adHelper.setApiCallBack(apiCallBack);
                adHelper.setPosX(x);
                adHelper.setPosY(y);
                AdReportRequest adReport = new AdReportRequest();
                adReport.setChannelUserId(channelUserId);
                adReport.setCommonUserId(commonUserId);
                adReport.setRoleBean(roleBean);
                adReport.setExpand(expand);
                adReport.setSceneBean(currentScene);
                // The pre-play report is asynchronous and its result is only logged. Playback
                // below starts without waiting for it.
                adReport.reportBeforePlay(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告播放前打点成功");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                    }
                });
                // Types map as "1" to video, "2" to interstitial and "4" to banner. Type "3" or
                // any other value gets a not-available toast, although the pre-play report has
                // already been sent.
                if (currentScene.getType().equals("1")) {
                    String id = currentScene.getSceneId();
                    LogUtils.d("播放视频广告 ID:" + id);
                    adHelper.showVideoAd(id);
                } else if (currentScene.getType().equals("2")) {
                    String id = currentScene.getSceneId();
                    LogUtils.d("播放静态广告 ID:" + id);
                    adHelper.showInterstitialAd(id);
                } else if (currentScene.getType().equals("4")) {
                    String id = currentScene.getSceneId();
                    LogUtils.d("播放横幅广告 ID:" + id);
                    adHelper.showBanner(id);
                } else {
                    ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // This case means ads were initialized but cpSceneId was not in scene_cfg.
                ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系XY技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only in online mode when the call is not a repeat, after handing exit to
     * OperateCenter, which finishes the activity only if it reports success. In single mode or on
     * a repeated call it returns false without doing anything.
     */
    @Override
    public boolean exit(final Activity activity) {
        if (!CallRateLimiter.isRepeatedCall() && isOnline == 1) {
            operateCenter.shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
                @Override
                public void onQuitGame(boolean success) {
                    if (success) {
                        activity.finish();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The value is read from storage, not from the in-memory field, so it is "0" until a login has
     * saved a uuid.
     */
    @Override
    public String getCommonUserId(Activity activity) {
        return (String) SPUtils.get(this.gameActivity, "common_user_id_key", "0");
    }

    /**
     * Destroys the SDK that belongs to the current mode. The null checks cover a destroy that
     * happens before runAfterInit has created either SDK.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (isOnline == 1) {
            if (operateCenter != null) {
                operateCenter.destroy();
            }
        } else {
            if (singleOperateCenter != null) {
                singleOperateCenter.destroy();
            }
        }
    }

    /**
     * Sharing is not supported on this channel, and the method does nothing.
     */
    @Override
    public void share(Activity activity, CommonShareInfoBean infoBean) {
    }
}
