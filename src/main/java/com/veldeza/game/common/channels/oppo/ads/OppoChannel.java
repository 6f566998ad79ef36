/*
 * Connects a common game SDK interface to the channel's GameCenterSDK and the MobAdManager ad SDK,
 * and talks to a backend through request objects such as InitRequest, LoginRequest and PayRequest.
 * initApplication must run first: it reads the offline flag from manifest meta-data and starts
 * GameCenterSDK. init then fetches the backend config, which sets the pay poll schedule, the ad
 * settings and the scene map. It then logs in, either through the channel (online) or with locally
 * stored ids (offline), and ends in apiCallBack.initFinish or in a retry dialog. pay, showAd and
 * submitRoleInfo rely on the ids and config that init leaves in fields. Most lifecycle hooks are
 * empty, while onDestroy and the exit paths end the process through AppUtil.
 */
package com.veldeza.game.common.channels.oppo.ads;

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
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.f.MetaDataReader;
import com.veldeza.game.common.sdk.f.OrderPoller;
import com.veldeza.game.common.sdk.ui.ErrorDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;
import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session state lives in fields shared by the nested callbacks below. channelUserId, commonUserId,
 * roleBean, apiCallBack, gameActivity, initBean and isOnline are inherited from BaseSdk, and the
 * login steps in init assign the two user ids.
 */
public class OppoChannel extends BaseSdk implements ChannelApi {
    /**
     * Maps each cp_scene_id from scene_cfg to its scene. showAd looks scenes up by the caller's
     * sceneId, so that id must be the cp_scene_id. It stays null until an init with ad_status 1
     * and a scene_cfg array, and a repeated cp_scene_id keeps the last entry.
     */
    private Map<String, CommonSceneBean> sceneBeans;
    /**
     * Created by the first showAd that finds a scene, then reused. Each call overwrites its scene,
     * ids, role, callback and position before showing.
     */
    private OppoAdChannel adManager;
    /**
     * Ad switch taken from the init response. Only the value 1 makes init read expand, ad_cfg and
     * scene_cfg.
     */
    private int adStatus;
    /**
     * Read from the init response only when adStatus is 1, then passed to both the ad manager and
     * the pre-play ad report.
     */
    private int adExpand;
    // 退出游戏所需变量
    private long lastBackPressTime;
    //单机模式开关
    private boolean offlineMode;
    /**
     * Passed to the ad SDK's InitParams. Nothing in this class changes it from false.
     */
    private boolean debugMode=false;
    /**
     * Set in init to the number of entries in pay_callback_rule.times, so the poller's retry count
     * equals the size of payCallbackTimes. It stays 0 until init parses a response.
     */
    private int payCallbackCount;

    /**
     * One poll delay per entry of pay_callback_rule.times, in the same order. This is null until
     * init has parsed a response.
     */
    private List<Integer> payCallbackTimes;
    /**
     * The latest poller started by an offline payment, which pay checks before creating a new
     * order. Each successful offline payment replaces it with a new one rather than reusing the
     * old one.
     */
    private OrderPoller orderChecker;
    /**
     * Order data from the latest backend order response, handed to the poller so it can check that
     * order. Each pay overwrites it.
     */
    private CommonPayValidateBean payValidateBean;


    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Delegates to the base reporting method; the activity argument is not used.
        super.reportPayInfo(payInfoBean);
    }

    @Override
    public void rebate(Activity activity, CommonRebateBean rebateInfoBean) {
        super.reportRebate(rebateInfoBean);
    }

    @Override
    public void pay(final Activity activity, final CommonPayInfoBean data) {
        // The same argument-less check guards showAd and submitRoleInfo.
        if (CallRateLimiter.isRepeatedCall()) { //防止快速点击
            return;
        }
        //支付结果轮询仍在运行时不再发起新订单
        if (orderChecker != null && orderChecker.isRunning()) {
            ErrorDialog dialog = new ErrorDialog(gameActivity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
            dialog.show();
            return;
        }
        // Asks the backend to create an order from the game's pay data, using the ids set by the
        // login in init.
        final PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(data);
        payRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    // Every key below is read with getString, so a missing key throws
                    // JSONException. The outer catch only logs it: the user sees no message and no
                    // channel payment starts.
                    JSONObject jsonObject = new JSONObject(message);
                    final String orderId = jsonObject.getString("order_id");
                    String productName = jsonObject.getString("product_name");
                    String productDesc = jsonObject.getString("product_desc");
                    // These locals shadow the fields of the same name and hold the ids echoed by
                    // the order response. The attach JSON and the validate bean use them, not the
                    // login fields.
                    String channelUserId = jsonObject.getString("user_id");
                    String commonUserId = jsonObject.getString("uuid");
                    String cpProductId = jsonObject.getString("cp_product_id");
                    String amountType = jsonObject.getString("amount_type");
                    String roleId = jsonObject.getString("role_id");
                    String roleName = jsonObject.getString("role_name");
                    String serverId = jsonObject.getString("server_id");
                    String serverName = jsonObject.getString("server_name");
                    final String amount = jsonObject.getString("amount");
                    final String callbackInfo = jsonObject.getString("callback_info");
                    final String notifyUrl = jsonObject.getString("sdk_notify_url");

                    //订单轮询验证时使用的数据
                    payValidateBean = new CommonPayValidateBean();
                    payValidateBean.setOrderId(orderId);
                    payValidateBean.setChannelUserId(channelUserId);
                    payValidateBean.setCommonUserId(commonUserId);
                    payValidateBean.setCpProductId(cpProductId);
                    payValidateBean.setAmount(amount);
                    payValidateBean.setAmountType(amountType);
                    payValidateBean.setCallbackInfo(callbackInfo);
                    payValidateBean.setRoleId(roleId);
                    payValidateBean.setRoleName(roleName);
                    payValidateBean.setServerId(serverId);
                    payValidateBean.setServerName(serverName);
                    payValidateBean.setNotifyUrl(notifyUrl);


                    // amount is parsed as an int for PayInfo but kept as a string in the validate
                    // bean. The backend order id and callback_info travel together into PayInfo.
                    PayInfo payInfo = new PayInfo(orderId, callbackInfo, Integer.parseInt(amount));
                    payInfo.setProductDesc(productDesc);
                    payInfo.setProductName(productName);
                    JSONObject attachJsonObject = new JSONObject();
                    // attach carries only the channel user id, as a JSON object such as
                    // {"user_id":"abc"}.
                    attachJsonObject.put("user_id", channelUserId);
                    payInfo.setAttach(attachJsonObject.toString());
                    payInfo.setCallbackUrl(notifyUrl);

                    // The flag fixed in initApplication picks the payment API: offline uses
                    // doSinglePay followed by backend polling, and online uses doPay with direct
                    // reporting.
                    if(offlineMode){
                        GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new SinglePayCallback() {
                            @Override
                            public void onSuccess(String resultMsg) {
                                LogUtils.d("支付成功：resultMsg = " + resultMsg);

                                // A channel success is not reported to the game directly. The
                                // poller checks the order with payValidateBean on the schedule
                                // from init and forwards its result string to payComplete.
                                orderChecker = new OrderPoller(activity, new OrderPoller.PollCallback() {
                                    @Override
                                    public void onResult(String extData) {
                                        apiCallBack.payComplete(extData);
                                    }
                                });
                                orderChecker.setValidateBean(payValidateBean);
                                // If init never parsed a response, payCallbackTimes is still null
                                // here and the retry count is 0.
                                orderChecker.setDelays(payCallbackTimes);
                                orderChecker.setMessage("订单正在处理...");
                                orderChecker.setRetryCount(payCallbackCount);
                                orderChecker.start();
                            }
                            @Override
                            public void onFailure(String resultMsg, int resultCode) {
                                LogUtils.e("支付失败：resultMsg = " + resultMsg + "，resultCode = " + resultCode);
                                //resultCode = 1004：支付中途取消
                                if (1004 != resultCode) {
                                    ToastUtils.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtils.makeText(activity,"支付取消", Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onCallCarrierPay(PayInfo payInfo, boolean b) {

                            }
                        });

                    }else{
                        // 网游模式
                        GameCenterSDK.getInstance().doPay(activity, payInfo, new ApiCallback() {
                            @Override
                            public void onSuccess(String resultMsg) {
                                // Online success is reported at once without polling, as
                                // {"resultMsg":...,"code":0,"order_id":...}. The order id is the
                                // one the backend issued for this payment.
                                LogUtils.d("支付成功：resultMsg = " + resultMsg);
                                try {
                                    JSONObject resultJsonObject = new JSONObject();
                                    resultJsonObject.put("resultMsg", resultMsg);
                                    resultJsonObject.put("code", 0);
                                    resultJsonObject.put("order_id", orderId);
                                    apiCallBack.payComplete(resultJsonObject.toString());
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                }
                            }

                            @Override
                            public void onFailure(String resultMsg, int resultCode) {
                                // A failure shows the channel's message unchanged and never calls
                                // payComplete, so the game receives no pay result.
                                LogUtils.e("支付失败：resultMsg = " + resultMsg + "，resultCode = " + resultCode);
                                ToastUtils.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
                            }

                        });
                    }

                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // The backend refused to create the order: its message is shown and no channel
                // payment starts.
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every init and login failure path ends here. Pressing confirm restarts the whole init
     * flow with the stored initBean and apiCallBack, so the user can retry without limit.
     */
    private void showTipDialog(String title, String message) {
        MessageDialog dialog = new MessageDialog(gameActivity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                init(gameActivity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    @Override
    public void showMain(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setExtraData(Activity activity, String giftCode) {
        super.redeemGiftCode(giftCode);
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAd(final Activity activity, final String sceneId, int x, int y, int width, int height) {
        if (CallRateLimiter.isRepeatedCall()) { //防止快速点击
            return;
        }
        // sceneBeans is null or empty if init has not run, or if it ended without ad_status 1 or
        // without scene_cfg. That case gives the init-failure toast below.
        if (sceneBeans != null && sceneBeans.size() > 0) {
            CommonSceneBean bean = sceneBeans.get(sceneId);
            if (bean != null) {
                // Built once, with gameActivity rather than the activity argument. Later calls
                // reuse it and only refresh its settings.
                if (adManager == null) {
                    adManager = new OppoAdChannel(gameActivity);
                }
                adManager.setSceneBean(bean);
                adManager.setChannelUserId(channelUserId);
                adManager.setCommonUserId(commonUserId);

                adManager.setExpand(adExpand);
                adManager.setRoleBean(roleBean);
                adManager.setApiCallBack(apiCallBack);
                adManager.setPosX(x);
                adManager.setPosY(y);
                adManager.setWidth(width);
                adManager.setHeight(height);

                // 上报广告展示前打点
                AdReportRequest adReportRequest = new AdReportRequest();
                adReportRequest.setChannelUserId(channelUserId);
                adReportRequest.setCommonUserId(commonUserId);
                adReportRequest.setRoleBean(roleBean);
                adReportRequest.setExpand(adExpand);
                adReportRequest.setSceneBean(bean);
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

                // ad_type is compared as a string. "1" shows a banner, "2" an interstitial and "4"
                // a native ad, while "3" does nothing beyond the report. Any other value falls
                // through to a video ad.
                if (bean.getType().equals("1")) {
                    adManager.showBanner(bean.getSceneId());
                } else if (bean.getType().equals("2")) {
                    adManager.showInterstitialAd(bean.getSceneId());
                } else if (bean.getType().equals("3")) {
                    // 类型 3 不做处理
                } else if (bean.getType().equals("4")) {
                    adManager.showNativeAd(bean.getSceneId());
                } else {
                    adManager.showVideoAd(bean.getSceneId());
                }
            } else {
                // Reached when the caller's sceneId matches no cp_scene_id from scene_cfg.
                ToastUtils.makeText(activity, "播放失败，" + sceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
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
    public void share(final Activity activity, CommonShareInfoBean shareInfoBean) {
    }

    @Override
    public void logout(Activity activity) {
        super.logout();
    }

    @Override
    public void exitGame(Activity activity) {
        super.exitGame();
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Ends the game process whenever the activity is destroyed, not only after an explicit
        // exit.
        AppUtil.exitGameProcess(activity);
    }

    @Override
    public boolean exit(final Activity activity) {
        // Hands the exit prompt to GameCenterSDK, whose exitGame callback ends the process. The
        // method returns true in every case, including the fallback below.
        try {
            GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                @Override
                public void exitGame() {
                    AppUtil.exitGameProcess(activity);
                }
            });
        } catch (Exception e) {
            //渠道退出接口异常时，两秒内再按一次退出
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // Taken on a first press, or on a press more than 2000 ms after the stored time.
                // For example, with lastBackPressTime 0 and the clock at 10000, this shows the
                // toast and stores 10000. A press at 11500 (1500 ms later) then exits, and so does
                // one at exactly 12000, because the test is strictly greater than 2000.
                ToastUtils.makeText(activity, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // A second press inside the window ends the process without the channel prompt.
                AppUtil.exitGameProcess(activity);
            }
        }

        return true;
    }

    @Override
    public void setTrackEvent(Activity activity, String eventName, String eventValue) {
        super.reportEvent(eventName, eventValue);
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleData) {
        // The base class receives the role on every call, before the rate limit and offline
        // checks, so those checks skip only the reports below. The role fields read later come
        // from the inherited roleBean, not from roleData.
        super.submitRoleInfo(roleData);
        if (CallRateLimiter.isRepeatedCall()) { //防止快速点击
            return;
        }
        // Offline games send no role report to either the backend or GameCenterSDK.
        if(offlineMode){
            return;
        }
        final RoleReportRequest roleReportRequest = new RoleReportRequest();
        roleReportRequest.setRoleBean(roleBean);
        roleReportRequest.setChannelUserId(channelUserId);
        roleReportRequest.setCommonUserId(commonUserId);
        roleReportRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                // The channel role report runs only after the backend accepted its own report, so
                // a backend failure also skips the channel report.
                LogUtils.d("角色登录打点成功");
                String roleId = roleBean.getRoleId();
                String roleName = roleBean.getRoleName();
                // An empty or null level is sent as 0; otherwise the string is parsed, so "35"
                // becomes 35.
                int roleLevel = TextUtils.isEmpty(roleBean.getRoleLevel())?0:Integer.parseInt(roleBean.getRoleLevel());
                String serverId = roleBean.getServerId();
                String serverName = roleBean.getServerName();
                GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(roleId,roleName,roleLevel,serverId,serverName, "chapter",null),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(String resultMsg) {
                                // Both channel outcomes show resultMsg to the player as a toast as
                                // well as logging it.
                                ToastUtils.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
                                LogUtils.d("上传玩家在游戏中的角色信息，resultMsg : " + resultMsg);
                            }

                            @Override
                            public void onFailure(String resultMsg, int resultCode) {
                                LogUtils.e("上传玩家在游戏中的角色信息，resultMsg : " + resultMsg);
                                ToastUtils.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads the uuid saved by the login in init. It returns "0" until one is stored, which is
        // the same default the login requests start from.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        // Read once from manifest meta-data. It must be set before init and pay, which both
        // branch on it.
        offlineMode = MetaDataReader.getMetaDataBoolean(application,"is_offline_game");

        // Starts the channel SDK at application start with the app_secret meta-data, before any
        // activity calls init.
        GameCenterSDK.init(MetaDataReader.getMetaDataString(application,"app_secret"), application);
    }

    @Override
    public void init(final Activity activity, final CommonInitBean data, final CommonSDKApiCallBack callBack) {
        // The backend request starts only after the base class reports permissions granted, and
        // all later work uses gameActivity.
        super.init(activity, data, callBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                //获取后台初始化参数
                final InitRequest initRequest = new InitRequest();
                initRequest.send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);

                        try {
                            // parseAppConfig and parseChannelConfig are BaseSdk methods that
                            // receive the whole response. package_cfg, pay_callback_rule.times,
                            // ad_status and is_online are required. A missing one throws into the
                            // catch, which shows the retry dialog before runAfterInit is reached.
                            JSONObject load = new JSONObject(message);
                            parseAppConfig(load);
                            parseChannelConfig(load);
                            JSONObject gameConfig = load.getJSONObject("package_cfg");
                            JSONObject payCallbackRule = load.getJSONObject("pay_callback_rule");
                            JSONArray payCallbackTime = payCallbackRule.getJSONArray("times");
                            // Rebuilt on each init. For example, times [3,5,10] yields delays
                            // [3,5,10] in that order and sets payCallbackCount to 3.
                            payCallbackTimes = new ArrayList<>();
                            payCallbackCount = payCallbackTime.length();
                            int payCallbackTimeLength = payCallbackTime.length();
                            for(int i = 0; i < payCallbackTimeLength; i++){
                                int timeCount = payCallbackTime.getInt(i);
                                payCallbackTimes.add(timeCount);
                            }

                            String appSecret = gameConfig.optString("appSecret");

                            adStatus = load.getInt("ad_status");
                            // isOnline goes into the inherited field, but the login branch below
                            // is chosen by offlineMode, not by it.
                            isOnline = load.getInt("is_online");
                            if (adStatus == 1) {
                                adExpand = load.getInt("expand");

                                //初始化广告
                                if (load.has("ad_cfg")) {
                                    // The ad SDK is started only when ad_cfg contains an app_id.
                                    // Without one, scene_cfg is still parsed.
                                    JSONObject jsonObject = load.getJSONObject("ad_cfg");
                                    if(jsonObject.has("app_id")){
                                        String adAppId = jsonObject.getString("app_id");
                                        InitParams mInitParams = new InitParams.Builder()
                                                .setDebug(debugMode) // 是否开启Debug模式
                                                .build();
                                        MobAdManager.getInstance().init(gameActivity, adAppId, mInitParams);// 初始化SDK
                                    }

                                }

                                //解析广告场景位
                                if (load.has("scene_cfg")) {
                                    JSONArray jsonArray = load.getJSONArray("scene_cfg");
                                    String cpSceneId;
                                    String sceneId;
                                    String type;
                                    CommonSceneBean sceneBean;
                                    // A fresh map replaces the old one only when scene_cfg is
                                    // present. Each entry needs cp_scene_id, scene_id and ad_type,
                                    // or the JSONException ends init with the retry dialog.
                                    sceneBeans = new HashMap<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        cpSceneId = json.getString("cp_scene_id");
                                        sceneId = json.getString("scene_id");
                                        type = json.getString("ad_type");
                                        sceneBean = new CommonSceneBean();
                                        sceneBean.setSceneId(sceneId);
                                        sceneBean.setType(type);
                                        sceneBean.setCpSceneId(cpSceneId);
                                        sceneBeans.put(cpSceneId, sceneBean);
                                    }


                                }
                            }


                            // runAfterInit is a BaseSdk method, and login starts only from its
                            // onReady callback, after the config above is stored.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    // Online login is a chain: doLogin, then doGetTokenAndSsoid
                                    // for the token and ssoid, then the backend LoginRequest. Any
                                    // failing link ends in showTipDialog, whose confirm restarts
                                    // init from the beginning.
                                    if(!offlineMode){
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");
                                        //OPPO 平台登录
                                        GameCenterSDK.getInstance().doLogin(gameActivity, new ApiCallback() {

                                            @Override
                                            public void onSuccess(String resultMsg) {
                                                LogUtils.d("resultMsg = " + resultMsg);

                                                //获取认证信息，token,ssoid等
                                                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                                                    @Override
                                                    public void onSuccess(String s) {
                                                        try {

                                                            JSONObject resultLoadJsonObject = new JSONObject(s);
                                                            String token = resultLoadJsonObject.getString("token");
                                                            // The channel ssoid becomes channelUserId.
                                                            // commonUserId starts as the stored value, "0" on
                                                            // first run, and the backend response replaces it.
                                                            channelUserId = resultLoadJsonObject.getString("ssoid");
                                                            commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");

                                                            //请求后台登录接口
                                                            final LoginRequest loginRequest = new LoginRequest();
                                                            loginRequest.setChannelUserId(channelUserId);
                                                            loginRequest.setCommonUserId(commonUserId);
                                                            loginRequest.setToken(token);
                                                            loginRequest.send(gameActivity, new RequestCallback() {
                                                                @Override
                                                                public void onSuccess(String code, String message) {
                                                                    LogUtils.d("code = " + code + ",message = " + message);
                                                                    JSONObject jsonObject;
                                                                    try {
                                                                        // onLoginSuccess runs before the response is parsed,
                                                                        // so it has already run if reading uuid fails and
                                                                        // the retry dialog appears.
                                                                        onLoginSuccess();
                                                                        jsonObject = new JSONObject(message);
                                                                        commonUserId = jsonObject.getString("uuid");
                                                                        // Persisting uuid lets getCommonUserId and the next
                                                                        // login send the same id.
                                                                        SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                                        JSONObject resultJsonObject = new JSONObject();
                                                                        resultJsonObject.put("code", code);
                                                                        resultJsonObject.put("message", "初始化成功");
                                                                        // The game receives {code, message, data}, where
                                                                        // data is the whole backend login response object.
                                                                        resultJsonObject.put("data", jsonObject);
                                                                        apiCallBack.initFinish(resultJsonObject.toString());
                                                                    } catch (Exception e) {
                                                                        LogUtils.e(e);
                                                                        showTipDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(String code, String message) {
                                                                    LogUtils.e("code = " + code + ",message = " + message);
                                                                    showTipDialog("提示", "融合服务器登录接口：" + message);
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            LogUtils.e(e);
                                                            showTipDialog("提示", "渠道doGetTokenAndSsoid接口数据异常，请联系Oppo技术人员!");
                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(String resultMsg, int resultCode) {
                                                        String message = "not found token: msg = " + resultMsg + ", code = " + resultCode;
                                                        LogUtils.e(message);
                                                        showTipDialog("提示",  message);

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(String resultMsg, int resultCode) {
                                                String message = "resultMsg = " + resultMsg + ", resultCode = " + resultCode;
                                                LogUtils.e(message);
                                                showTipDialog("提示", message);

                                            }
                                        });

                                    }else{
                                        //单机模式 直接请求登录接口，不走 OPPO平台登录授权流程
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");

                                        // Offline users reuse a stored channel id. On first run a
                                        // random UUID is sent instead, and it is only saved after
                                        // the backend returns user_id below, which replaces it.
                                        channelUserId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                                        if (channelUserId.equals("0")) {
                                            channelUserId = UUID.randomUUID().toString();
                                        }
                                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");

                                        String token = UUID.randomUUID().toString();//单机模式以随机串作为token
                                        //请求后台登录接口
                                        final LoginRequest loginRequest = new LoginRequest();
                                        loginRequest.setChannelUserId(channelUserId);
                                        loginRequest.setCommonUserId(commonUserId);
                                        loginRequest.setToken(token);
                                        loginRequest.send(gameActivity, new RequestCallback() {
                                            @Override
                                            public void onSuccess(String code, String message) {
                                                LogUtils.d("code = " + code + ",message = " + message);
                                                JSONObject jsonObject;
                                                try {
                                                    onLoginSuccess();
                                                    jsonObject = new JSONObject(message);
                                                    // Unlike the online branch, the backend's user_id
                                                    // overwrites channelUserId, and both ids are
                                                    // persisted.
                                                    channelUserId = jsonObject.getString("user_id");
                                                    SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);
                                                    commonUserId = jsonObject.getString("uuid");
                                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                    JSONObject resultJsonObject = new JSONObject();
                                                    resultJsonObject.put("code", code);
                                                    resultJsonObject.put("message", "初始化成功");
                                                    resultJsonObject.put("data", jsonObject);
                                                    apiCallBack.initFinish(resultJsonObject.toString());
                                                } catch (Exception e) {
                                                    LogUtils.e(e);
                                                    showTipDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                                }
                                            }

                                            @Override
                                            public void onFailure(String code, String message) {
                                                LogUtils.e("code = " + code + ",message = " + message);
                                                showTipDialog("提示", "融合服务器登录接口：" + message);
                                            }
                                        });
                                    }

                                }
                            });


                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Any exception thrown while this handler parses the config or starts
                            // the ad SDK ends here, so a malformed config leads to the retry
                            // dialog instead of initFinish.
                            showTipDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        // Shows the backend's failure message. Confirm restarts init, including
                        // the call to super.init.
                        showTipDialog("提示", "融合服务器初始化接口：" + message);
                    }
                });
            }
        });

    }

    @Override
    public String getSdkVersion(Activity activity) {
        // Returns a fixed identifier string rather than asking GameCenterSDK for it.
        return "gamesdk-20190227";
    }

    @Override
    public String getChannelVersion(Activity activity) {
        return "2.1.1";
    }
}
