/*
 * Connects a game to the vivo union SDK and to a shared backend reached through request objects.
 * At application start the vivo SDK is set up with an app id from manifest meta-data. Init then
 * fetches the backend config, parses payment poll delays and ad scenes, and branches on the
 * is_online flag. In offline mode it logs in with locally stored or random ids; otherwise it waits
 * for a vivo account login before the backend login that finishes init. Pay creates a backend
 * order, hands it to vivo's cashier, and routes the result either to an order poller or straight
 * to the game callback. The user ids, online flag and scene map set during init are later read by
 * pay, role reporting and ads, so those calls depend on init having completed.
 */
package com.veldeza.game.common.channels.vivo.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.f.MetaDataReader;
import com.veldeza.game.common.sdk.f.OrderPoller;
import com.veldeza.game.common.sdk.ui.ErrorDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most lifecycle hooks have empty bodies, and gift codes, rebates, events, exit and logout pass
 * straight to BaseSdk; the logic specific to vivo lives in init, pay, submitRoleInfo, showAd and
 * exit.
 */
public class VivoChannel extends BaseSdk implements ChannelApi {

    /**
     * Created only by a successful offline payment; while it reports running, pay refuses to start
     * another order.
     */
    private OrderPoller pendingOrderHandler;
    /**
     * Validation data for the latest order, filled in pay from the backend response and handed to
     * the poller in handlePayResult; each new order replaces it.
     */
    private CommonPayValidateBean payValidate;

    /**
     * Ad scenes keyed by the game's cp_scene_id. Stays null unless init saw ad_status 1, and
     * showAd treats a null or empty map as an initialization failure.
     */
    private Map<String,CommonSceneBean> sceneMap;
    /**
     * Only the value 1 makes init read expand, ad_cfg and scene_cfg.
     */
    private int adStatus;
    /**
     * Passed unchanged to the ad controller and the pre-play report; keeps its previous value, 0
     * at first, when ads are off.
     */
    private int adExpand;
    /**
     * Built lazily by the first showAd with a known scene and reused afterwards.
     */
    private VivoVideoChannel adController;

    /**
     * Poll delays from pay_callback_rule.times in response order; for times [3, 5, 10] the list is
     * [3, 5, 10].
     */
    private List<Integer> payCallbackTimes;
    /**
     * Always equal to the size of payCallbackTimes, since both come from the same array, and
     * passed to the poller as its retry count.
     */
    private int payCallbackCount;
    /**
     * Read in initApplication and reused as the app id of every vivo pay request, so
     * initApplication must run before pay.
     */
    private String appId;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        appId = MetaDataReader.getMetaDataString(application,"app_id");
        // Initializes the vivo union SDK at application level with the manifest app id, ahead of
        // any activity-level init or login.
        VivoUnionSDK.initSdk(application, appId, false);
    }

    @Override
    public void init(final Activity activity, CommonInitBean bean, CommonSDKApiCallBack callBack) {
        // The whole init flow sits in the callback handed to the base init, so nothing below runs
        // until the base class calls onGranted.
        super.init(activity, bean, callBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                InitRequest initRequest = new InitRequest();
                // Fetches the backend configuration. Every failure on this path, transport or
                // parsing, ends in showDialog, whose confirm button restarts init from the top.
                initRequest.send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // Shared app and channel settings are parsed by the base class. A
                            // JSONException from them, or from any getX call below, lands in the
                            // catch at the end, so a missing key such as pay_callback_rule aborts
                            // init with the dialog.
                            parseAppConfig(jsonObject);
                            parseChannelConfig(jsonObject);

                            JSONObject payRule = jsonObject.getJSONObject("pay_callback_rule");
                            JSONArray times = payRule.getJSONArray("times");
                            // A fresh list on each init, so a retried init does not append to the
                            // delays of an earlier attempt.
                            payCallbackTimes = new ArrayList<>();
                            payCallbackCount = times.length();
                            for (int i = 0; i < times.length(); i++) {
                                int time = times.getInt(i);
                                payCallbackTimes.add(time);
                            }

                            // 0 selects the offline branch below, where ids come from local
                            // storage; any other value waits for a vivo account login.
                            isOnline = jsonObject.getInt("is_online");
                            adStatus = jsonObject.getInt("ad_status");
                            // Ad keys are required only when ad_status is 1. Otherwise expand,
                            // ad_cfg and scene_cfg are never read, and sceneMap keeps its previous
                            // value, which is null on a first init.
                            if (adStatus == 1) {
                                adExpand = jsonObject.getInt("expand");
                                JSONObject ad_cfg = jsonObject.getJSONObject("ad_cfg");
                                // optString does not throw when ad_cfg lacks app_id, so the ad
                                // manager is still initialized.
                                String adAppId = ad_cfg.optString("app_id");
                                VivoAdManager.getInstance().init(gameActivity, adAppId);

                                JSONArray ad_scene = jsonObject.getJSONArray("scene_cfg");
                                // Rebuilt on each init; a later scene with the same cp_scene_id
                                // overwrites the earlier one.
                                sceneMap = new HashMap<>();
                                for (int i = 0; i < ad_scene.length(); i++) {
                                    JSONObject scene = ad_scene.getJSONObject(i);
                                    String cp_scene_id = scene.getString("cp_scene_id");
                                    String scene_id = scene.getString("scene_id");
                                    String ad_type = scene.getString("ad_type");
                                    CommonSceneBean sceneBean = new CommonSceneBean();
                                    sceneBean.setSceneId(scene_id);
                                    sceneBean.setType(ad_type);
                                    sceneBean.setCpSceneId(cp_scene_id);
                                    sceneMap.put(cp_scene_id, sceneBean);
                                }
                            }
                            // Login waits until the base class reports ready; by then the parsed
                            // config above is already stored in fields.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    // Offline mode: the backend login uses a locally stored
                                    // channel id, or a new random UUID when none was stored,
                                    // together with a random token made on the spot.
                                    if (isOnline == 0) {
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");
                                        // SPUtils.get returns the default "0" when the key is
                                        // absent, and "0" serves as the marker for no stored id.
                                        channelUserId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                                        if (channelUserId.equals("0")) {
                                            channelUserId = UUID.randomUUID().toString();
                                        }

                                        // "0" is sent as-is when no common id was stored; the
                                        // login response supplies the real one.
                                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");

                                        final String token = UUID.randomUUID().toString();
                                        LoginRequest loginRequest = new LoginRequest();
                                        loginRequest.setChannelUserId(channelUserId);
                                        loginRequest.setCommonUserId(commonUserId);
                                        loginRequest.setToken(token);
                                        loginRequest.send(gameActivity, new RequestCallback() {
                                            @Override
                                            public void onSuccess(String code, String message) {
                                                LogUtils.d("code = " + code + ",message = " + message);
                                                try {
                                                    // onLoginSuccess runs before the body is parsed, so
                                                    // it has already run when a malformed response
                                                    // reaches the catch.
                                                    onLoginSuccess();
                                                    JSONObject jsonObject = new JSONObject(message);
                                                    // Both ids from the response are saved, so the next
                                                    // offline launch reuses the backend-assigned channel
                                                    // id instead of drawing a new UUID.
                                                    channelUserId = jsonObject.getString("user_id");
                                                    SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);

                                                    commonUserId = jsonObject.getString("uuid");
                                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                    // The game receives the backend code and the full
                                                    // login response, wrapped with a fixed success
                                                    // message.
                                                    JSONObject dataObject = new JSONObject();
                                                    dataObject.put("code", code);
                                                    dataObject.put("message", "初始化成功");
                                                    dataObject.put("data", jsonObject);
                                                    apiCallBack.initFinish(dataObject.toString());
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
                                        // Online mode: the account callback is registered before
                                        // login starts so that the result reaches it. Each
                                        // successful vivo login repeats the backend login.
                                        VivoUnionSDK.registerAccountCallback(gameActivity, new VivoAccountCallback() {
                                            @Override
                                            public void onVivoAccountLogin(String account, String openId, String authToken) {
                                                VivoUnionSDK.reportRoleInfo(new VivoRoleInfo("角色ID", "角色等级", "角色名称", "区服ID", "区服名称"));

                                                // The vivo openId becomes the channel user id and
                                                // vivo's authToken is sent as the login token.
                                                // Unlike offline mode, channelUserId is not
                                                // persisted here.
                                                channelUserId = openId;
                                                commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");

                                                LoginRequest loginRequest = new LoginRequest();
                                                loginRequest.setChannelUserId(channelUserId);
                                                loginRequest.setCommonUserId(commonUserId);
                                                loginRequest.setToken(authToken);
                                                loginRequest.send(gameActivity, new RequestCallback() {
                                                    @Override
                                                    public void onSuccess(String code, String message) {
                                                        LogUtils.d("code = " + code + ",message = " + message);
                                                        try {
                                                            onLoginSuccess();
                                                            JSONObject jsonObject = new JSONObject(message);
                                                            // Only the common id is taken from this response and
                                                            // stored; the channel id stays the openId.
                                                            commonUserId = jsonObject.getString("uuid");
                                                            SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                            JSONObject dataObject = new JSONObject();
                                                            dataObject.put("code", code);
                                                            dataObject.put("message", "初始化成功");
                                                            dataObject.put("data", jsonObject);
                                                            apiCallBack.initFinish(dataObject.toString());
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
                                            }

                                            @Override
                                            public void onVivoAccountLogout(int type) {
                                                // Logout and cancel only show a toast; neither
                                                // clears the ids nor calls back into the game.
                                                ToastUtils.makeText(gameActivity, "退出登录", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onVivoAccountLoginCancel() {
                                                ToastUtils.makeText(gameActivity, "取消登录", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // Opens the vivo login; the outcome arrives through the
                                        // callback registered just above.
                                        VivoUnionSDK.login(gameActivity);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Reached only for parse errors in the init response; the login
                            // callbacks catch their own exceptions.
                            LogUtils.e(e);
                            showDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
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

    // Shows an error dialog; confirming it retries the initialization.
    private void showDialog(String title, String msg) {
        final MessageDialog dialog = new MessageDialog(gameActivity, title, msg);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reuses the stored initBean and apiCallBack, so a retry repeats the first call
                // exactly and a new dialog appears on every failure until init succeeds.
                init(gameActivity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setExtraData(Activity activity, String giftCode) {
        // Gift code redemption is left entirely to the base class; vivo is not involved.
        super.redeemGiftCode(giftCode);
    }

    @Override
    public void showMain(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {

    }


    //#region 支付实现
    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfoBean) {
        // When the limiter flags a repeated call, the request is dropped with no callback to the
        // game.
        if (CallRateLimiter.isRepeatedCall())
            return;

        // An offline order that is still polling blocks any new order; the dialog is shown and
        // nothing is sent to the backend.
        if (pendingOrderHandler != null && pendingOrderHandler.isRunning()) {
            ErrorDialog dialog = new ErrorDialog(gameActivity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
            dialog.show();
            return;
        }

        // Creates the order on the backend. The response carries the vivo signature and
        // transaction number inside ext, plus the product, amount and role data used below.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfoBean);
        payRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // getJSONObject and getString throw on any missing key, so a single absent
                    // field aborts the payment with the parse-failure toast before vivo is called.
                    JSONObject ext = jsonObject.getJSONObject("ext");

                    //通用定义
                    String orderId = jsonObject.getString("order_id");
                    String userId = jsonObject.getString("user_id");
                    String uuid = jsonObject.getString("uuid");
                    String cpProductId = jsonObject.getString("cp_product_id");


                    String vivoSignature =ext.getString("vivoSignature");
                    String vivoOrder =ext.getString("vivoOrder");

                    String productName = jsonObject.getString("product_name");
                    String productDesc = jsonObject.getString("product_desc");
                    String amount = jsonObject.getString("amount");
                    String amountType = jsonObject.getString("amount_type");
                    String callbackInfo = jsonObject.getString("callback_info");
                    String roleId = jsonObject.getString("role_id");
                    String roleName = jsonObject.getString("role_name");
                    String serverId = jsonObject.getString("server_id");
                    String serverName = jsonObject.getString("server_name");
                    String notifyUrl = jsonObject.getString("sdk_notify_url");

                    // Kept in a field because the vivo result later reaches handlePayResult, which
                    // hands this object to the poller.
                    payValidate = new CommonPayValidateBean();
                    payValidate.setOrderId(orderId);
                    payValidate.setChannelUserId(userId);
                    payValidate.setCommonUserId(uuid);
                    payValidate.setCpProductId(cpProductId);
                    payValidate.setAmount(amount);
                    payValidate.setAmountType(amountType);
                    payValidate.setCallbackInfo(callbackInfo);
                    payValidate.setRoleId(roleId);
                    payValidate.setRoleName(roleName);
                    payValidate.setServerId(serverId);
                    payValidate.setServerName(serverName);
                    payValidate.setNotifyUrl(notifyUrl);

                    VivoPayInfo.Builder builder = new VivoPayInfo.Builder();

                    // According to the log text, 0 opens vivo's default cashier; any other value
                    // is passed to payNow to pick a specific payment method.
                    final int payType = payInfoBean.getPayType();
                    LogUtils.d("payType = " + payType + "，支付类型：0 = 默认收银台，1 = 微信，2 = 支付宝");

                    builder.setProductName(productName);
                    builder.setProductDes(productDesc);
                    builder.setProductPrice(amount);
                    builder.setVivoSignature(vivoSignature);
                    builder.setTransNo(vivoOrder);
                    builder.setAppId(appId);
                    // Only online mode holds a vivo openId in channelUserId, so offline orders
                    // send an empty uid.
                    if (isOnline == 0) {
                        builder.setUid("");
                    } else {
                        builder.setUid(channelUserId);
                    }

                    VivoPayInfo vivoPayInfo = builder.build();
                    // Both branches route the result the same way: offline results go to the
                    // polling path, and online results go straight to the game with the backend
                    // order id.
                    if (payType == 0) {
                        VivoUnionSDK.pay(activity, vivoPayInfo, new VivoPayCallback() {
                            @Override
                            public void onVivoPayResult(String transNo, boolean isSuccess, String resultCode) {
                                if (isOnline == 0) {
                                    handlePayResult(activity, transNo, isSuccess, resultCode);
                                } else {
                                    // orderId is the backend order, not vivo's transNo; it is what
                                    // the game receives on success.
                                    handleOrderPayResult(activity, orderId, transNo, isSuccess, resultCode);
                                }
                            }
                        });
                    } else {
                        VivoUnionSDK.payNow(activity, vivoPayInfo, new VivoPayCallback() {
                            @Override
                            public void onVivoPayResult(String transNo, boolean isSuccess, String resultCode) {
                                if (isOnline == 0) {
                                    handlePayResult(activity, transNo, isSuccess, resultCode);
                                } else {
                                    handleOrderPayResult(activity, orderId, transNo, isSuccess, resultCode);
                                }
                            }
                        }, payType);
                    }
                } catch (JSONException e) {
                    // Only JSON parse errors are caught here; the game gets no payComplete on this
                    // path.
                    LogUtils.e(e);
                    ToastUtils.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Backend order failures show the server message as a toast; the game callback is
                // not called.
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Reporting of the game's pay info is handled entirely by the base class.
        super.reportPayInfo(payInfoBean);
    }

    @Override
    public void rebate(Activity activity, CommonRebateBean commonRebateBean) {
        // Rebate data is likewise forwarded to the base class unchanged.
        super.reportRebate(commonRebateBean);
    }

    // Offline mode: polls the server until the order is confirmed.
    private void handlePayResult(Activity activity, String transNo, boolean isSuccess, String resultCode) {
        // Success from vivo only starts polling; payComplete fires later with whatever code the
        // poller reports.
        if (isSuccess) {
            pendingOrderHandler = new OrderPoller(activity, new OrderPoller.PollCallback() {
                @Override
                public void onResult(String code) {
                    apiCallBack.payComplete(code);
                }
            });
            pendingOrderHandler.setValidateBean(payValidate);
            // Delays and retry count are the values parsed during init; for times [3, 5, 10] the
            // poller gets three delays and a retry count of 3.
            pendingOrderHandler.setDelays(payCallbackTimes);
            pendingOrderHandler.setMessage("订单正在处理...");
            pendingOrderHandler.setRetryCount(payCallbackCount);
            pendingOrderHandler.start();
        } else {
            // On failure, vivo's transNo and result code are shown in a toast; the game is not
            // called back.
            LogUtils.e("transNo = " + transNo + ", code = " + resultCode);
            ToastUtils.makeText(activity, "支付失败：transNo = " + transNo + ", code = " + resultCode, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleOrderPayResult(Activity activity, String orderId, String transNo, boolean isSuccess, String resultCode) {
        // Online mode acts on vivo's result directly: success sends a JSON object holding the
        // backend order id, so order "A1" yields {"order_id":"A1"}.
        if (isSuccess) {
            try {
                JSONObject dataObject = new JSONObject();
                dataObject.put("order_id", orderId);
                apiCallBack.payComplete(dataObject.toString());
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        } else {
            LogUtils.e("transNo = " + transNo + ", code = " + resultCode);
            String msg;
            // Maps vivo result codes to a toast message. For example, "-4" gives the timeout text,
            // and any code not listed, such as "-2", falls to the generic message.
            if (resultCode.equals("-1")) {
                msg = "支付取消";
            } else if (resultCode.equals("-3")) {
                msg = "参数错误";
            } else if (resultCode.equals("-4")) {
                msg = "支付结果请求超时";
            } else if (resultCode.equals("-5")) {
                msg = "非足额支付（充值成功，未完成支付）";
            } else if (resultCode.equals("-6")) {
                msg = "初始化失败";
            } else {
                msg = "其他错误";
            }
            ToastUtils.makeText(activity, "支付失败：" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    //#endregion


    //#region 角色接口实现
    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        // The role is handed to the base class before the rate-limit check, so it is kept even
        // when the backend report is skipped.
        super.submitRoleInfo(roleBean);
        if (CallRateLimiter.isRepeatedCall())
            return;

        RoleReportRequest roleRequest = new RoleReportRequest();
        // Sends the role kept by submitRoleInfo, the same object as the parameter.
        roleRequest.setRoleBean(this.roleBean);
        roleRequest.setChannelUserId(channelUserId);
        roleRequest.setCommonUserId(commonUserId);
        roleRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("融合角色登录打点成功");
                // vivo receives the role only after the backend report succeeds. The fields are
                // read from this.roleBean when the response arrives, so a newer role submitted in
                // the meantime would be the one reported.
                VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(
                        VivoChannel.this.roleBean.getRoleId(),
                        VivoChannel.this.roleBean.getRoleLevel(),
                        VivoChannel.this.roleBean.getRoleName(),
                        VivoChannel.this.roleBean.getServerId(),
                        VivoChannel.this.roleBean.getServerName()));
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                // On failure vivo gets no role report, and the backend message is shown as a
                // toast.
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    //#endregion


    //#region 广告实现
    @Override
    public void showAd(Activity activity, String cpSceneId, int x, int y, int width, int height) {
        // Repeated calls are ignored without any feedback.
        if (CallRateLimiter.isRepeatedCall())
            return;

        // A null or empty map means no scenes were set up during init, either because ad_status
        // was not 1 or because scene_cfg was empty.
        if (sceneMap != null && sceneMap.size() > 0) {
            final CommonSceneBean sceneBean = sceneMap.get(cpSceneId);
            if (sceneBean != null) {
                // The controller is built once. Every call gives it this scene, position and the
                // ids, and passes the scene id to showVideoAd.
                if (adController == null) {
                    adController = new VivoVideoChannel(activity);
                }
                adController.setSceneBean(sceneBean);
                adController.setChannelUserId(channelUserId);
                adController.setCommonUserId(commonUserId);
                adController.setExpand(adExpand);
                adController.setRoleBean(roleBean);
                adController.setApiCallBack(apiCallBack);
                adController.setPosX(x);
                adController.setPosY(y);

                // The pre-play report is sent without waiting for it; its result is only logged
                // and does not decide whether the ad plays.
                AdReportRequest adRequest = new AdReportRequest();
                adRequest.setChannelUserId(channelUserId);
                adRequest.setCommonUserId(commonUserId);
                adRequest.setRoleBean(roleBean);
                adRequest.setExpand(adExpand);
                adRequest.setSceneBean(sceneBean);
                adRequest.reportBeforePlay(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告播放前打点成功");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                    }
                });

                // Only scene type "1" plays, by the vivo scene id. For any other type, a
                // not-available toast appears after the pre-play report has already gone out.
                if (sceneBean.getType().equals("1")) {
                    adController.showVideoAd(sceneBean.getSceneId());
                } else {
                    ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // An unknown cp_scene_id shows a toast that names the id, and nothing is reported.
                ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }
    //#endregion


    @Override
    public void exitGame(Activity activity) {
        // Exit and logout handling is left to the base class; vivo is not called here.
        super.exitGame();
    }


    @Override
    public void logout(Activity activity) {
        super.logout();
    }


    @Override
    public void setTrackEvent(Activity activity, String key, String value) {
        // Custom events are forwarded to the base report as an unchanged key and value.
        super.reportEvent(key, value);
    }


    @Override
    public void onResume(Activity activity) {
        // adController exists only after showAd has been given a known scene; before that, resume
        // and pause have nothing to forward.
        if (adController != null) {
            adController.resume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (adController != null) {
            adController.pause();
        }
    }


    @Override
    public String getSdkVersion(Activity activity) {
        // Fixed string, independent of the activity.
        return "v4.2.4.0";
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public String getChannelVersion(Activity activity) {
        // Fixed string, independent of the activity and of the SDK version above.
        return "2.1.1";
    }

    @Override
    public boolean exit(final Activity activity) {
        // A repeated call still returns true, so the caller treats exit as handled even though no
        // dialog appears.
        if (CallRateLimiter.isRepeatedCall())
            return true;

        // vivo's exit dialog decides the outcome: confirm finishes the given activity and cancel
        // leaves it running. The method returns true either way, before the user answers.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                activity.finish();
            }

            @Override
            public void onExitCancel() {
            }
        });
        return true;
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads storage rather than the field, so it returns the id saved by the last successful
        // backend login, or "0" if none was saved; the activity parameter is not used.
        return (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
    }
}
