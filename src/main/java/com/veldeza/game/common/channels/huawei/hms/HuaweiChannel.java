/*
 * Connects the game's common SDK to Huawei HMS for init, login, payment and role reporting. init
 * fetches server config (app id, payment polling delays, ad scenes) once the base class grants
 * permissions, then waits for the base class to be ready and connects HMS. A successful connect
 * starts Huawei game login, whose verified result goes to the server login, and only that server
 * login fires apiCallBack.initFinish. pay creates a server order, converts its amount and launches
 * HMS pay. A verified result reports payComplete on the main thread, while pending codes or a
 * failed signature start an OrderPoller that reads the shared payValidateInfo and polling
 * settings. channelUserId and commonUserId set at login, appId set at init, and the hmsConnected
 * flag are shared by every later call.
 */
package com.veldeza.game.common.channels.huawei.hms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.request.RoleLevelRequest;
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
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为SDK渠道出口
 */

public class HuaweiChannel extends BaseSdk implements ChannelApi {

    /* 华为 appId */
    private String appId;
    /* 广告扩展配置 */
    private int adExpand;

    /* ad 相关 */
    /**
     * 广告状态
     */
    private int adStatus;
    /**
     * 广告场景配置
     */
    private Map<String, CommonSceneBean> sceneMap;

    /**
     * 华为HMS是否连接成功
     */
    private boolean hmsConnected;

    //订单轮询处理-start
    /**
     * 华为支付轮询
     */
    private OrderPoller orderProcessor;
    /**
     * 需要验证支付的基本信息
     */
    private CommonPayValidateBean payValidateInfo;
    /**
     * 轮询次数
     */
    private int payCallbackTimesCount;
    /**
     * 轮询间隔
     */
    private List<Integer> payCallbackTimes;
    //订单轮询处理-end


    @Override
    public void initApplication(Application application) {
        // The base class is set up first, then the HMS agent is initialized at Application level
        // so that HMSAgent.connect in connectHms has an agent to use.
        super.initApplication(application);
        // 初始化华为SDK
        HMSAgent.init(application);
    }

    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallback) {
        // All config loading sits inside onGranted, so the server init request is sent only after
        // the base class reports that permissions are granted.
        super.init(activity, initBean, apiCallback, new PermissionCallback() {
            @Override
            public void onGranted() {
                InitRequest request = new InitRequest();
                request.send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String result) {
                        LogUtils.d("初始化结果 code = " + code + ",message = " + result);
                        try {
                            // Every getJSONObject, getJSONArray, getString and getInt below throws
                            // JSONException when its key is missing, so one absent required field
                            // skips the rest and lands in the catch, which shows the restart
                            // dialog.
                            JSONObject reqResultJson = new JSONObject(result);

                            // 读取初始化数据
                            parseAppConfig(reqResultJson);
                            parseChannelConfig(reqResultJson);

                            JSONObject packageCfgJson = reqResultJson.getJSONObject("package_cfg");
                            JSONObject payCallbackRuleJson = reqResultJson.getJSONObject("pay_callback_rule");
                            // Each entry of times is read as an int delay, and the count equals
                            // the list size. For example times [3,5,10] gives delays [3,5,10] and
                            // a retry count of 3, and startOrderProcessing passes both to
                            // OrderPoller. A new list is built on every init, so a re-run replaces
                            // the earlier rules.
                            JSONArray timesArr = payCallbackRuleJson.getJSONArray("times");
                            // 支付的轮询机制
                            payCallbackTimes = new ArrayList<>();
                            payCallbackTimesCount = timesArr.length();
                            for (int i = 0; i < timesArr.length(); i++) {
                                int second = timesArr.getInt(i);
                                payCallbackTimes.add(second);
                            }
                            // appId is later sent as PayReq.applicationID, so a successful pay
                            // depends on this value being loaded here.
                            appId = packageCfgJson.getString("app_id"); // appid
                            // isOnline is passed as the last argument of HMSAgent.Game.login in
                            // loginHuawei.
                            isOnline = reqResultJson.getInt("is_online");
                            // 是否开启广告：1.开启 0.关闭
                            adStatus = reqResultJson.getInt("ad_status");
                            // Ad settings are read only when ad_status is 1. Otherwise adExpand
                            // and sceneMap keep whatever an earlier init set. sceneMap is also
                            // left untouched when scene_cfg is absent.
                            if (adStatus == 1) {
                                // 获取广告配置数据
                                adExpand = reqResultJson.getInt("expand");
                                if (reqResultJson.has("scene_cfg")) {
                                    JSONArray sceneCfgArr = reqResultJson.getJSONArray("scene_cfg");
                                    sceneMap = new HashMap<>();
                                    for (int i = 0; i < sceneCfgArr.length(); i++) {
                                        JSONObject sceneCfgObj = sceneCfgArr.getJSONObject(i);
                                        String cpSceneId = sceneCfgObj.getString("cp_scene_id");
                                        String sceneId = sceneCfgObj.getString("scene_id");
                                        String adType = sceneCfgObj.getString("ad_type");
                                        CommonSceneBean sceneBean = new CommonSceneBean();
                                        sceneBean.setSceneId(sceneId);
                                        sceneBean.setType(adType);
                                        sceneBean.setCpSceneId(cpSceneId);
                                        // Scenes are keyed by cp_scene_id, so if the array holds
                                        // the same id twice, the later entry overwrites the
                                        // earlier one.
                                        sceneMap.put(cpSceneId, sceneBean);
                                    }
                                }
                            } else {
                                LogUtils.d("后台广告开关为关闭状态");
                            }

                            // The HMS connect is deferred until the base class calls onReady. It
                            // uses the activity passed into init, not gameActivity.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    connectHms(activity);
                                }
                            });
                        } catch (JSONException e) {
                            // A parse failure shows the alert, and confirming it calls init again,
                            // so config loading is retried from scratch.
                            LogUtils.e(e);
                            showAlertDialog("提示", "数据解析异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        LogUtils.e("初始化失败code = " + errorCode + ",message = " + errorMsg);
                        // A failed server init also goes through the restart dialog, which gives
                        // the player a retry loop instead of a dead end.
                        showAlertDialog("提示", "融合服务器初始化接口：" + errorMsg);
                    }
                });

            }
        });

    }

    @Override
    public void setExtraData(Activity activity, String data) {
        // The extra data string is handed to the base class as a gift code, and the activity
        // argument is not used.
        super.redeemGiftCode(data);
    }

    /**
     * 初始化华为HMS SDK
     *
     * @param activity
     */
    private void connectHms(Activity activity) {
        // Only rst 0 marks HMS as usable. The push token is requested right after connect is
        // called, whatever the connect result turns out to be, and its return code is only logged.
        LogUtils.d("初始化华为 SDK");
        // 连接HMS
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtils.d("华为SDK连接结果: " + rst);
                // On success the update check is started and login begins before hmsConnected is
                // set. Any other code clears the flag, so pay refuses to launch HMS pay, and shows
                // the restart dialog.
                if (rst == 0) {
                    // HMS准备完毕，应用可以使用HMS能力。
                    // 登录前检查升级
                    checkHmsUpdate(activity);
                    loginHuawei();
                    hmsConnected = true;
                } else {
                    showAlertDialog("提示", "连接HMS失败,code " + rst);
                    hmsConnected = false;
                }
            }
        });
        // 获取Push Token
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                LogUtils.d("华为获取推送Token: " + rtnCode);
            }
        });
    }

    /**
     * 华为登录
     */
    private void loginHuawei() {
        LogUtils.d("华为账号登录");
        // The same handler serves the first result and account changes. isOnline comes from the
        // init response.
        HMSAgent.Game.login(new LoginHandler() {

            @Override
            public void onChange() {
                LogUtils.d("华为登录:onChange");
                // On an account change the whole login is started again with a new handler, so the
                // server login is redone for the newly active player.
                loginHuawei();
            }

            @Override
            public void onResult(int retCode, GameUserData gameUserData) {
                handleLoginResult(retCode, gameUserData);

            }

            public void handleLoginResult(int rtnCode, GameUserData gameUserData) {
                // Verification requires both a non-null result and isAuth equal to 1. A null
                // result can therefore never pass, even when rtnCode is 0.
                boolean verifyResult = gameUserData != null && (gameUserData.getIsAuth() == 1);
                LogUtils.d("华为登录结果: code: " + rtnCode + "\t登录信息是否为空: " + (gameUserData == null) + "\t是否验签:" + verifyResult);
                // Only rtnCode 0 continues to the server login. Every other code is logged and
                // shown in the restart dialog.
                switch (rtnCode) {
                    case 0:
                        if (gameUserData == null) {
                            showAlertDialog("提示", "获取渠道登录结果失败");
                            return;
                        }
                        // 渠道用户id
                        channelUserId = gameUserData.getPlayerId();
                        //渠道用户给游戏的Token
                        String thirdPartyToken = gameUserData.getGameAuthSign();
                        LogUtils.d("第三方UID: " + channelUserId);

                        // With an unverified login the flow stops here with no dialog and no
                        // initFinish. The game is left waiting, and channelUserId has already been
                        // overwritten above.
                        if (!verifyResult) {
                            //未验签
                            return;
                        }
                        // The stored id defaults to "0" when nothing has been saved. A device that
                        // has never completed a server login therefore sends "0", and the server's
                        // uuid replaces it below.
                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                        // 参数扩展
                        JSONObject extObj = new JSONObject();
                        // ts, playerId and playerLevel travel in ext beside the game auth sign
                        // sent as the token. A put failure only prints the stack trace, and
                        // whatever fields were already added are still sent.
                        try {
                            extObj.put("ts", gameUserData.getTs());
                            extObj.put("playerId", gameUserData.getPlayerId());
                            extObj.put("playerLevel", gameUserData.getPlayerLevel());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LoginRequest request = new LoginRequest();
                        request.setChannelUserId(channelUserId);
                        request.setCommonUserId(commonUserId);
                        request.setToken(thirdPartyToken);
                        request.setExt(extObj.toString());
                        request.send(gameActivity, new RequestCallback() {
                            @Override
                            public void onSuccess(String code, String result) {
                                LogUtils.d("融合登录结果code = " + code + ",message = " + result);
                                try {
                                    // onLoginSuccess runs before the response is parsed. A
                                    // response without uuid therefore reaches the alert after
                                    // onLoginSuccess has already been called.
                                    onLoginSuccess();
                                    JSONObject resJson = new JSONObject(result);
                                    commonUserId = resJson.getString("uuid");

                                    // Persisting the uuid lets getCommonUserId and the next login
                                    // on this device use it instead of "0".
                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                                    // 处理返回结果 初始化完成
                                    JSONObject initResultMsg = new JSONObject();
                                    initResultMsg.put("code", code);
                                    initResultMsg.put("message", "初始化成功");
                                    initResultMsg.put("data", resJson);
                                    // Init is reported finished only here, after both Huawei and
                                    // server login succeed. The code comes from the server and the
                                    // full server response is nested under data.
                                    apiCallBack.initFinish(initResultMsg.toString());
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    showAlertDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMsg) {
                                LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                                showAlertDialog("提示", "融合服务器登录接口：" + errorMsg);
                            }
                        });
                        break;
                    default:
                        LogUtils.d("华为SDK登录失败: " + rtnCode);
                        // Any non-zero login code ends in the restart dialog, and confirming it
                        // re-runs init and reconnects HMS.
                        showAlertDialog("提示", "渠道登录失败,错误码: " + rtnCode);
                        break;
                }
            }

        }, isOnline);
    }

    /**
     * 华为检查HMS升级
     *
     * @param activity
     */
    private void checkHmsUpdate(Activity activity) {
        // The update check result is only logged. loginHuawei is called right after checkUpdate
        // without waiting for this result.
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override
            public void onResult(int result) {
                LogUtils.d("华为SDK检查更新结果: " + result);
            }
        });
    }

    /**
     * 常用提示窗，确认后重新初始化
     *
     * @param title   标题
     * @param message 提示信息
     */
    private void showAlertDialog(String title, String message) {
        // The dialog is built on gameActivity and declared final so the confirm listener can
        // dismiss it. Every init, connect and login failure in this class is routed here.
        final MessageDialog dialog = new MessageDialog(gameActivity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming any alert restarts the whole init flow with the stored initBean and
                // apiCallBack. This includes login and parse errors, so init and then HMS connect
                // and login run again.
                init(gameActivity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    @Override
    public void showMain(Activity activity) {
        // The user center is not implemented for this channel and only shows a short toast.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFAQS(Activity activity) {
        // The FAQ entry behaves like showMain and only shows a toast.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pay(final Activity activity, final CommonPayInfoBean payInfoBean) {
        // A call that the rate limiter flags as repeated is dropped silently, with no toast and no
        // callback.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        // Only one polling order may run at a time. While the poller is active, every new pay is
        // refused with an error dialog instead of creating a server order.
        if (orderProcessor != null && orderProcessor.isRunning()) {
            new ErrorDialog(gameActivity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。").show();
            return;
        }
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfoBean);

        // The server order is created first. All Huawei pay parameters, including merchant data
        // and the signature, come from its response rather than from payInfoBean.
        payRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String result) {
                LogUtils.d("下单code = " + code + ",message = " + result);
                try {
                    // 处理返回结果
                    JSONObject resultObj = new JSONObject(result);
                    // These fourteen keys are all required. Any missing one throws and ends in the
                    // catch toast, before any HMS call.
                    String orderId = resultObj.getString("order_id");
                    String payUserId = resultObj.getString("user_id");
                    String payCommonUserId = resultObj.getString("uuid");
                    String payCpProductId = resultObj.getString("cp_product_id");
                    String payProductName = resultObj.getString("product_name");
                    String payProductDesc = resultObj.getString("product_desc");
                    String payAmount = resultObj.getString("amount");
                    String payAmountType = resultObj.getString("amount_type");
                    String payCallbackInfo = resultObj.getString("callback_info");
                    String payRoleId = resultObj.getString("role_id");
                    String payRoleName = resultObj.getString("role_name");
                    String payServerId = resultObj.getString("server_id");
                    String payServerName = resultObj.getString("server_name");
                    String payNotifyUrl = resultObj.getString("sdk_notify_url");

                    String merchantName;
                    String merchantId;
                    String sysReserved;
                    String sign;
                    String payPublicKey;
                    // ext is optional. When it is absent every merchant field and the public key
                    // fall back to "". When it is present only verify_sign may be missing
                    // (optString), while merchantName, merchantId, sysReserved and pay_public_key
                    // still throw if absent.
                    JSONObject extJson = resultObj.optJSONObject("ext");
                    if (extJson != null) {
                        sign = extJson.optString("verify_sign");
                        merchantName = extJson.getString("merchantName");
                        merchantId = extJson.getString("merchantId");
                        sysReserved = extJson.getString("sysReserved");
                        payPublicKey = extJson.getString("pay_public_key");
                    } else {
                        sign = "";
                        merchantName = "";
                        merchantId = "";
                        sysReserved = "";
                        payPublicKey = "";
                    }
                    // payValidateInfo is replaced for every order, and startOrderProcessing hands
                    // this latest bean to the poller, so polling always targets the most recent
                    // order.
                    payValidateInfo = new CommonPayValidateBean();
                    payValidateInfo.setOrderId(orderId);
                    payValidateInfo.setChannelUserId(payUserId);
                    payValidateInfo.setCommonUserId(payCommonUserId);
                    payValidateInfo.setCpProductId(payCpProductId);
                    payValidateInfo.setAmount(payAmount);
                    payValidateInfo.setAmountType(payAmountType);
                    payValidateInfo.setCallbackInfo(payCallbackInfo);
                    payValidateInfo.setRoleId(payRoleId);
                    payValidateInfo.setRoleName(payRoleName);
                    payValidateInfo.setServerId(payServerId);
                    payValidateInfo.setServerName(payServerName);
                    payValidateInfo.setNotifyUrl(payNotifyUrl);
                    // 分转换为元的金额
                    BigDecimal bigDecimal = new BigDecimal(payAmount);
                    // The server amount is in fen. Scaling to 2 places and dividing with the
                    // dividend's scale of 2 yields yuan, for example "648" becomes 648.00 then
                    // 6.48, and "1" becomes 0.01. A non-numeric amount throws
                    // NumberFormatException, which the catch turns into the parse-error toast.
                    BigDecimal amount = bigDecimal.setScale(2, RoundingMode.HALF_UP).divide(new BigDecimal("100.0"), RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);
                    LogUtils.d("支付金额: " + amount.toPlainString());
                    // 发起支付
                    PayReq req = new PayReq();
                    req.applicationID = appId;
                    req.requestId = orderId;
                    req.merchantId = merchantId;
                    req.merchantName = merchantName;
                    req.amount = amount.toPlainString();
                    // sdkChannel and serviceCatalog are fixed values, while extReserved carries
                    // sysReserved and url carries the server's notify URL from the order response.
                    req.sdkChannel = 3;
                    req.productName = payProductName;
                    req.productDesc = payProductDesc;
                    req.serviceCatalog = "X6";
                    req.extReserved = sysReserved;
                    req.sign = sign;
                    req.url = payNotifyUrl;
                    /*
                     * 参数说明：
                     * applicationID:package_cfg中的app_id
                     * requestId:订单号
                     * merchantId:商户ID
                     * merchantName:商户名称
                     * amount:支付金额，单位为元（2位小数）
                     * sdkChannel:固定为3
                     * productName:商品名称
                     * productDesc:商品描述
                     * serviceCatalog:固定为X6
                     * extReserved:sysReserved
                     * sign:验签
                     */
                    LogUtils.d("支付参数: " +
                            "applicationID:" + appId + '\n' +
                            "requestId:" + orderId + '\n' +
                            "merchantId:" + merchantId + '\n' +
                            "merchantName:" + merchantName + '\n' +
                            "amount:" + amount.toPlainString() + '\n' +
                            "sdkChannel:" + 3 + '\n' +
                            "productName:" + req.productName + '\n' +
                            "productDesc:" + req.productDesc + '\n' +
                            "serviceCatalog:" + req.serviceCatalog + '\n' +
                            "extReserved:" + req.extReserved + '\n' +
                            "sign:" + req.sign + '\n' +
                            "url:" + req.url + "\n"
                    );
                    // The connection check comes after the server order already exists. When HMS
                    // is not connected the order is left without a pay attempt or polling, and
                    // only a toast is shown.
                    if (!hmsConnected) {
                        ToastUtils.makeText(activity, "HMS未连接,请重启游戏", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HMSAgent.Pay.pay(req, new PayHandler() {
                        @Override
                        public void onResult(int rtnCode, PayResultInfo info) {
                            handlePayResult(rtnCode, info);
                        }

                        public void handlePayResult(int rtnCode, PayResultInfo info) {

                            LogUtils.d("华为支付结果: code: " + rtnCode);
                            if (rtnCode == 0 && info != null) {
                                // The result is checked against the public key taken from the
                                // order's ext. Only a passing check reports completion directly,
                                // and it does so with this order's id.
                                boolean checkSign = PaySignUtil.checkSign(info, payPublicKey);
                                LogUtils.d("支付结果验签结果:" + checkSign);
                                if (checkSign) {
                                    ToastUtils.makeText(activity, "支付成功:" + orderId, Toast.LENGTH_SHORT).show();
                                    notifyPayComplete(orderId);
                                } else {
                                    LogUtils.d("华为支付验签失败:" + info.getRequestId());
                                    // A failed signature check is not treated as a failure. The
                                    // order is handed to the poller so the server can decide its
                                    // final state.
                                    showPayProcessing();
                                }
                            } else if (rtnCode == -1005 || rtnCode == 30002 || rtnCode == 30005) {
                                // These three codes are sent to polling rather than reported as
                                // failures.
                                showPayProcessing();
                            } else {
                                // Every other outcome, including code 0 with a null info, ends
                                // with a failure toast and no payComplete callback.
                                LogUtils.d("华为支付失败:" + (info == null ? "结果为空" : "错误信息: " + info.getErrMsg()));
                                ToastUtils.makeText(activity, "支付失败,code: " + rtnCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    // This catch covers missing order fields, the BigDecimal parse and anything
                    // thrown while building the request, and it ends with a toast only.
                    LogUtils.e(e);
                    ToastUtils.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LogUtils.e("下单失败code = " + errorCode + ",message = " + errorMsg);
                ToastUtils.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressWarnings("unused")
    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Pay info submission is delegated entirely to the base class.
        super.reportPayInfo(payInfoBean);
    }

    /**
     * 华为支付处理中提示及轮询
     */
    private void showPayProcessing() {
        // Polling always runs on gameActivity, whatever activity the pay was started from.
        startOrderProcessing(gameActivity);
    }

    @SuppressWarnings("unused")
    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        // Rebate reporting is delegated entirely to the base class.
        super.reportRebate(rebateBean);
    }

    @Override
    public boolean exit(Activity activity) {
        // Returns false unconditionally, and no channel exit UI is shown here.
        return false;
    }

    /**
     * 在主线程通知支付完成
     */
    private void notifyPayComplete(String orderId) {
        // Posting to the main Looper delivers payComplete on the UI thread, whichever thread
        // delivers the HMS result. The payload is just {"order_id": orderId}.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject resultMsg = new JSONObject();
                try {
                    resultMsg.put("order_id", orderId);
                    apiCallBack.payComplete(resultMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始订单轮询
     *
     * @param activity
     */
    private void startOrderProcessing(Activity activity) {
        // A new poller replaces the previous one on every call. pay checks isRunning on this
        // instance to block overlapping orders.
        orderProcessor = new OrderPoller(activity, new OrderPoller.PollCallback() {
            @Override
            public void onResult(String result) {
                // 轮询结果通知支付完成
                apiCallBack.payComplete(result);
            }
        });
        // All settings are applied before start. The poller gets the latest order bean, the delays
        // from init and a retry count equal to the number of delays.
        orderProcessor.setValidateBean(payValidateInfo);
        orderProcessor.setDelays(payCallbackTimes);
        orderProcessor.setMessage("订单正在处理...");
        orderProcessor.setRetryCount(payCallbackTimesCount);
        orderProcessor.start();
    }


    @Override
    public void exitGame(Activity activity) {
        // Game exit is delegated entirely to the base class.
        super.exitGame();
    }

    @Override
    public void logout(Activity activity) {
        // Logout is delegated to the base class, and no Huawei logout is called here.
        super.logout();
    }

    @SuppressWarnings("unused")
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getSdkVersion(Activity activity) {
        // No SDK version is reported, and the method always returns an empty string.
        return "";
    }

    @SuppressWarnings("unused")
    @Override
    public void setTrackEvent(Activity activity, String name, String value) {
        // Track events are forwarded unchanged to the base class.
        super.reportEvent(name, value);
    }

    @SuppressWarnings("unused")
    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleBean) {
        // The base class receives every submission, including null or rate-limited ones, before
        // the guard below stops the Huawei save and the server report.
        super.submitRoleInfo(roleBean);
        if (CallRateLimiter.isRepeatedCall() || roleBean == null) {
            return;
        }

        GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        // roleBean is the object that submitRoleInfo keeps in the base class.
        gamePlayerInfo.rank = roleBean.getRoleLevel();
        gamePlayerInfo.role = roleBean.getRoleName();
        gamePlayerInfo.area = roleBean.getServerName();
        gamePlayerInfo.sociaty = roleBean.getPartyname();
        HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {
            @Override
            public void onResult(int rst) {
                LogUtils.d("华为保存角色结果: code: " + rst);
                // The server report happens only after Huawei confirms the save with 0. Any other
                // code shows a toast and sends nothing.
                if (rst == 0) {
                    // Type 2 sends a level-up report and type 3 only shows a toast. Every other
                    // type, including unexpected values, goes to the general role report.
                    switch (roleBean.getType()) {
                        case 2:
                            // 角色升级
                            RoleLevelRequest request = new RoleLevelRequest();
                            request.setRoleBean(roleBean);
                            request.setChannelUserId(channelUserId);
                            request.setCommonUserId(commonUserId);
                            request.send(activity, new RequestCallback() {
                                @Override
                                public void onSuccess(String code, String result) {
                                    LogUtils.d("角色升级打点成功");
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                                    ToastUtils.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        case 3:
                            // 角色退出
                            ToastUtils.makeText(activity, "角色退出功能暂未开放!", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            RoleReportRequest reportRequest = new RoleReportRequest();
                            reportRequest.setRoleBean(roleBean);
                            reportRequest.setChannelUserId(channelUserId);
                            reportRequest.setCommonUserId(commonUserId);
                            reportRequest.send(activity, new RequestCallback() {
                                @Override
                                public void onSuccess(String code, String result) {
                                    LogUtils.d("code = " + code + ",message = " + result);
                                    try {
                                        JSONObject resultJson = new JSONObject(result);
                                        // optInt yields 0 when type is missing, so such responses
                                        // are logged as a role login rather than a creation.
                                        int type = resultJson.optInt("type");
                                        if (type == 1) {
                                            LogUtils.d("创建角色打点成功");
                                        } else {
                                            LogUtils.d("角色登录打点成功");
                                        }
                                    } catch (JSONException e) {
                                        LogUtils.e(e);
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                                    ToastUtils.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                } else {
                    // A failed Huawei save ends here, and no request is sent to the common server.
                    ToastUtils.makeText(activity, "上传角色信息失败,code = " + rst, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @SuppressWarnings("unused")
    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {
    }

    @Override
    public void showAd(Activity activity, String cpSceneId, int x, int y, int width, int height) {
        // Ads are not shown even when ad_status enabled them and sceneMap is filled. The call only
        // shows a toast.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public String getChannelVersion(Activity activity) {
        // The channel version is a fixed string and does not depend on the activity.
        return "2.1.1";
    }

    @SuppressWarnings("unused")
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads the persisted id rather than the commonUserId field, so it returns "0" until a
        // server login has saved a uuid. It uses gameActivity and ignores the argument.
        return (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
    }

    @Override
    public void onPause(Activity activity) {
        // The Huawei float window is hidden whenever the game pauses, and onResume shows it again.
        HMSAgent.Game.hideFloatWindow(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // The float window is shown on every resume, including the first one after launch.
        HMSAgent.Game.showFloatWindow(activity);
    }

}
