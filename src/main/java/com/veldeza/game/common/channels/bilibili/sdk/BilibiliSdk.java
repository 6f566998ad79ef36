/*
 * Connects the game's common SDK layer to the Bilibili game SDK (BSGameSdk) for one channel
 * package. init waits for the base class's permission step, then fetches server config with
 * InitRequest, stores the package ids and ad platform configs, and once runAfterInit fires it
 * initializes BSGameSdk. A successful SDK init leads straight to login, which starts DataCollect,
 * trades the Bilibili token for a common user id via LoginRequest and only then reports initFinish
 * to the game. pay creates an order on the server and hands its fields to BSGameSdk.pay, and
 * showAd tries the configured ad platforms in list order. Most failures in the init and login
 * chain open a dialog whose confirm button restarts init or login.
 */
package com.veldeza.game.common.channels.bilibili.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bsgamesdk.android.BSGameSdk;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.bsgamesdk.android.dc.DataCollect;
import com.veldeza.game.common.channels.kkk.ad.KkkAdAdapter;
import com.veldeza.game.common.channels.kkk.ad.YomobAdChannel;
import com.veldeza.game.common.channels.toutiao.reward.RewardVideoAds;
import com.veldeza.game.common.channels.ysdk.channel.GdtRewardVideoHandler;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.entity.CommonAdConfigBean;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.ad.AdCallback;
import com.veldeza.game.common.sdk.manager.AdManager;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.ui.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BilibiliSdk extends BaseSdk implements ChannelApi {
    /**
     * appId, merchantId, serverId, serverName and appKey come from the package_cfg object of the
     * init response; they stay unset until that response parses, and both BSGameSdk and
     * DataCollect are started with them.
     */
    private String appId;
    private String merchantId;
    private String serverId;
    private String serverName;
    private String appKey;
    /**
     * Bilibili username from the login bundle, passed back to BSGameSdk.pay as the buyer name.
     */
    private String userName;
    /**
     * The expand value from ad_config, copied into every pre-play ad report and every ad adapter.
     */
    private int expand;
    /**
     * Null until an init response has an ad_config.platforms array; list order is the fallback
     * order used by showAd, so index 0 is tried first.
     */
    private ArrayList<CommonAdConfigBean> adConfigs;
    /**
     * Filled with the fields of the latest server order each time pay gets a parsable order
     * response.
     */
    private CommonPayValidateBean payValidateBean;
    /**
     * Index into adConfigs of the platform currently being tried; showAd resets it to 0 and each
     * ad failure advances it by one.
     */
    private int adIndex;
    /**
     * The three adapters are built only while parsing a platform entry whose ad_config_id is 1, 2
     * or 3; a later entry with the same id replaces the earlier adapter.
     */
    private YomobAdChannel yomobAdapter;
    private RewardVideoAds toutiaoAdapter;
    private GdtRewardVideoHandler ysdkAdapter;
    /**
     * Not built at init; playKkkAd creates a fresh instance for every play.
     */
    private KkkAdAdapter kkkAdapter;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    @Override
    public void init(final Activity activity, CommonInitBean commonInitBean,
                  CommonSDKApiCallBack commonSDKApiCallBack) {
        // The server init request runs only inside onGranted, so nothing below happens until the
        // base class reports the permissions as granted.
        super.init(activity, commonInitBean, commonSDKApiCallBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                new InitRequest().send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String msg) {
                        LogUtils.d("初始化结果 code = " + code + ",message = " + msg);
                        try {
                            // msg is the JSON body of the init response; the base class parses its
                            // app and channel sections before the package fields are read here.
                            JSONObject dataObject = new JSONObject(msg);
                            parseAppConfig(dataObject);
                            parseChannelConfig(dataObject);
                            // getJSONObject and getString throw JSONException when a key is
                            // missing, which jumps to the catch below and its retry dialog, so
                            // every package_cfg key is required.
                            JSONObject packageCfgObject = dataObject.getJSONObject("package_cfg");
                            appId = packageCfgObject.getString("app_id");
                            merchantId = packageCfgObject.getString("merchant_id");
                            serverId = packageCfgObject.getString("server_id");
                            serverName = packageCfgObject.getString("server_name");
                            appKey = packageCfgObject.getString("app_key");
                            // isOnline is an inherited field; getInt also makes is_online a
                            // required key.
                            isOnline = dataObject.getInt("is_online");

                            // ad_config is optional; when it or its platforms array is absent,
                            // adConfigs keeps its earlier value, which is null on a first init,
                            // and showAd then only shows a toast.
                            JSONObject adConfigObject = dataObject.optJSONObject("ad_config");
                            if (adConfigObject != null) {
                                expand = adConfigObject.optInt("expand");
                                JSONArray platParams = adConfigObject.optJSONArray("platforms");
                                if (platParams != null) {
                                    // A new list on every successful init response, so a retried
                                    // init replaces the old platform list instead of adding to it.
                                    adConfigs = new ArrayList<>();
                                    for (int i = 0; i < platParams.length(); i++) {
                                        CommonAdConfigBean adConfigBean = new CommonAdConfigBean();
                                        JSONObject platform = platParams.optJSONObject(i);
                                        int adConfigId = platform.optInt("ad_config_id");
                                        String adAppId = platform.optString("app_id");

                                        // Scenes are keyed by cp_scene_id, so a later scene with
                                        // the same cp_scene_id replaces the earlier one.
                                        // rewardLocIds keeps each reward scene_id once: scenes (a,
                                        // s1, type 1), (b, s1, type 1), (c, s2, type 2) give three
                                        // map entries but rewardLocIds holds only s1.
                                        JSONArray sceneCfgArray = platform.optJSONArray("scene_cfg");
                                        Map<String, CommonSceneBean> sceneBeanMap = new HashMap<>();
                                        List<String> rewardLocIds = new ArrayList<>();
                                        if (sceneCfgArray != null) {
                                            for (int j = 0; j < sceneCfgArray.length(); j++) {
                                                JSONObject sceneObject = sceneCfgArray.getJSONObject(j);
                                                String cpSceneId = sceneObject.getString("cp_scene_id");
                                                String sceneId = sceneObject.getString("scene_id");
                                                String type = sceneObject.getString("ad_type");
                                                String adUrl = sceneObject.getString("ad_url");
                                                String adClickUrl = sceneObject.getString("ad_click_url");
                                                CommonSceneBean sceneBean = new CommonSceneBean();
                                                sceneBean.setSceneId(sceneId);
                                                sceneBean.setType(type);
                                                sceneBean.setCpSceneId(cpSceneId);
                                                sceneBean.setAdUrl(adUrl);
                                                sceneBean.setAdClickUrl(adClickUrl);
                                                sceneBeanMap.put(cpSceneId, sceneBean);
                                                //奖励广告场景列表
                                                if (type.equals("1") && !rewardLocIds.contains(sceneId)) {
                                                    rewardLocIds.add(sceneId);
                                                }
                                            }
                                        }
                                        // Every platform entry is added, whatever its id; an
                                        // unknown id only fails later, when playAdScene reaches
                                        // it.
                                        adConfigBean.setSceneBeans(sceneBeanMap);
                                        adConfigBean.setAdConfigId(adConfigId);
                                        adConfigBean.setAppId(adAppId);
                                        adConfigs.add(adConfigBean);

                                        // Id 0 needs no adapter here because playKkkAd builds one
                                        // at play time; ids 2 and 3 also get the reward scene ids
                                        // gathered above for this platform alone.
                                        switch (adConfigId) {
                                            case 0:
                                                LogUtils.d("使用3K广告");
                                                break;
                                            case 1:
                                                LogUtils.d("使用yomob广告");
                                                yomobAdapter = new YomobAdChannel(gameActivity,adAppId);
                                                break;
                                            case 2:
                                                LogUtils.d("使用穿山甲广告");
                                                toutiaoAdapter = new RewardVideoAds(gameActivity,adAppId);
                                                toutiaoAdapter.setRewardSceneIds(rewardLocIds);
                                                break;
                                            case 3:
                                                LogUtils.d("使用腾讯广告");
                                                ysdkAdapter = new GdtRewardVideoHandler(gameActivity,adAppId);
                                                ysdkAdapter.setRewardSceneIds(rewardLocIds);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }

                            // runAfterInit is a base-class hook; the Bilibili SDK is initialized
                            // only when it calls onReady.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    initBilibiliSdk(activity);
                                }
                            });


                        } catch (JSONException e) {
                            // A malformed init response is logged, and the dialog's confirm button
                            // runs the whole init chain again.
                            LogUtils.e(e);
                            showDialog("提示", "数据解析异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Server-side failure of the init request; the dialog shows the server's
                        // message and its confirm button retries init.
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示", "融合服务器初始化接口：" + message);
                    }
                });
            }
        });


    }

    /**
     * 初始化Bilibili SDK
     */
    private void initBilibiliSdk(final Activity activity) {
        //初始化Bilibili SDK
        BSGameSdk.initialize(false, activity, merchantId, appId, serverId, appKey, new InitCallbackListener() {
            // Successful SDK init leads straight to login, with the ids parsed from package_cfg.
            @Override
            public void onSuccess() {
                login(activity, appId, merchantId, serverId);
            }

            @Override
            public void onFailed() {
                // The retry from this dialog restarts everything from the permission step, not
                // only the SDK init.
                showDialog("提示", "B站渠道初始化失败");
            }
        }, new ExitCallbackListener() {

            @Override
            public void onExit() {
                // Fires when the Bilibili SDK reports an exit; finishing the activity and then
                // calling System.exit ends the whole process.
                activity.finish();
                System.exit(0);
            }
        });
        //设置账号变化监听器
        BSGameSdk.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                // When the account becomes invalid, the user goes back through the full init chain
                // through showDialog, not just through login.
                showDialog("提示", "账号已退出,请重新登录");
            }
        });
    }

    /**
     * 登录接口
     */
    private void login(final Activity activity, final String appId, final String merchantId, final String serverId) {
        // On success the bundle supplies uid, username and access_token; uid feeds DataCollect,
        // and the token is what the server checks in LoginRequest.
        BSGameSdk.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                //获取参数
                String uid = data.getString("uid");
                String username = data.getString("username");
                String access_token = data.getString("access_token");
                //初始化Bilibili数据统计SDK
                DataParamsModel model = new DataParamsModel();
                // DataCollect needs the uid, so the statistics SDK can start only after a
                // successful Bilibili login.
                model.setApp_id(appId);
                model.setMerchant_id(merchantId);
                model.setServer_id(serverId);
                model.setUid(uid);
                // Same exit handling as the SDK init: finish the activity, then end the process.
                DataCollect.getInstance().dCInit(activity, model, appKey, new com.bsgamesdk.android.dc.ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        activity.finish();
                        System.exit(0);
                    }
                });
                // channelUserId and userName are kept for pay, role and ad requests made later.
                channelUserId = uid;
                userName = username;
                LogUtils.d("第三方UID: " + channelUserId);
                // Cached common user id from SharedPreferences through SPUtils; it is "0" before
                // any login response has stored one, and it is sent so the server can link this
                // Bilibili uid to an existing common account.
                commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setChannelUserId(channelUserId);
                loginRequest.setCommonUserId(commonUserId);
                loginRequest.setToken(access_token);
                loginRequest.send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String msg) {
                        LogUtils.d("code = " + code + ",message = " + msg);
                        try {
                            // onLoginSuccess runs before the response is parsed, so it has already
                            // run if the parsing below throws.
                            onLoginSuccess();
                            JSONObject resJSON = new JSONObject(msg);

                            // The server's uuid replaces the cached id and is saved under the same
                            // key that getCommonUserId reads.
                            commonUserId = resJSON.getString("uuid");
                            SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                            // The game receives {"code": code, "message": ..., "data": server
                            // response}; initFinish is sent only here, so the game sees init as
                            // done only after both logins succeed.
                            JSONObject infoJSON = new JSONObject();
                            infoJSON.put("code", code);
                            infoJSON.put("message", "初始化成功");
                            infoJSON.put("data", resJSON);
                            apiCallBack.initFinish(infoJSON.toString());
                        } catch (Exception e) {
                            LogUtils.e(e);
                            showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Server login failure uses showDialog, whose confirm button reruns the
                        // full init chain rather than only login.
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示", "融合服务器登录接口：" + message);
                    }
                });
            }

            @Override
            public void onFailed(final BSGameSdkError bsGameSdkError) {
                // Both failure callbacks post the retry dialog to the main Looper, so the dialog
                // is built on the UI thread whichever thread the SDK calls back on.
                LogUtils.e("onFailed" + "\n" + "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" + "ErrorMessage : "
                        + bsGameSdkError.getErrorMessage());
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoginRetryDialog("提示", "BiliBili渠道SDK登陆失败:" + bsGameSdkError.getErrorMessage(), activity, appId, merchantId, serverId);
                    }
                });
            }

            @Override
            public void onError(final BSGameSdkError bsGameSdkError) {
                // onError gets the same handling as onFailed: log, then the retry dialog on the
                // main thread.
                LogUtils.e("onError" + "\n" + "ErrorCode : " + bsGameSdkError.getErrorCode() + "\n" + "ErrorMessage : "
                        + bsGameSdkError.getErrorMessage());
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoginRetryDialog("提示", "BiliBili渠道SDK登陆失败:" + bsGameSdkError.getErrorMessage(), activity, appId, merchantId, serverId);
                    }
                });
            }
        });
    }

    /**
     * Carries login's arguments so the confirm button can repeat the same login call.
     */
    private void showLoginRetryDialog(String title, String message, final Activity activity, final String appId, final String merchantId, final String serverId) {
        // Built with gameActivity as its context, not with the activity argument.
        final MessageDialog dialog = new MessageDialog(gameActivity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The retry calls login again with the same arguments. The Bilibili SDK is not
                // initialized a second time.
                login(activity, appId, merchantId, serverId);
            }
        });
        dialog.show();
    }

    /**
     * Generic error dialog; its confirm button reruns init with the stored initBean and
     * apiCallBack, which repeats permissions, server init, SDK init and login.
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

    @Override
    public void setExtraData(Activity activity, String data) {
        // Extra data is treated as a gift code and handled by the base class.
        super.redeemGiftCode(data);
    }

    @Override
    public void showMain(Activity activity) {
        // The user center is not offered on this channel; the call only shows a toast.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFAQS(Activity activity) {
        // FAQ is not offered either; same toast, nothing else.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pay(final Activity activity, CommonPayInfoBean commonPayInfoBean) {
        // A call that CallRateLimiter counts as a repeat is dropped without any feedback.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        // The order is created on the server from the ids stored at login; the Bilibili payment
        // starts only after that request succeeds.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(commonPayInfoBean);
        payRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String msg) {
                LogUtils.d("下单code = " + code + ",message = " + msg);
                try {
                    // Every field is read with getString, so a missing key throws and the catch
                    // below shows a parse-error toast instead of paying.
                    JSONObject orderJSON = new JSONObject(msg);
                    final String order_id = orderJSON.getString("order_id");
                    final String user_id = orderJSON.getString("user_id");
                    final String uuid = orderJSON.getString("uuid");
                    final String cp_product_id = orderJSON.getString("cp_product_id");
                    final String product_name = orderJSON.getString("product_name");
                    final String product_desc = orderJSON.getString("product_desc");
                    final String amount = orderJSON.getString("amount");
                    final String amount_type = orderJSON.getString("amount_type");
                    final String callback_info = orderJSON.getString("callback_info");
                    final String role_id = orderJSON.getString("role_id");
                    final String role_name = orderJSON.getString("role_name");
                    final String serverId = orderJSON.getString("server_id");
                    final String serverName = orderJSON.getString("server_name");
                    final String sdk_notify_url = orderJSON.getString("sdk_notify_url");

                    // verify_sign from the nested ext object is passed unchanged to BSGameSdk.pay
                    // as the order signature.
                    JSONObject ext = orderJSON.getJSONObject("ext");
                    String verify_sign = ext.getString("verify_sign");

                    payValidateBean = new CommonPayValidateBean();
                    payValidateBean.setOrderId(order_id);
                    payValidateBean.setChannelUserId(user_id);
                    payValidateBean.setCommonUserId(uuid);
                    payValidateBean.setCpProductId(cp_product_id);
                    payValidateBean.setAmount(amount);
                    payValidateBean.setAmountType(amount_type);
                    payValidateBean.setCallbackInfo(callback_info);
                    payValidateBean.setRoleId(role_id);
                    payValidateBean.setRoleName(role_name);
                    payValidateBean.setServerId(serverId);
                    payValidateBean.setServerName(serverName);
                    payValidateBean.setNotifyUrl(sdk_notify_url);
                    // amount must be an integer string: "600" gives 600, while "6.00" throws
                    // NumberFormatException, which the catch (Exception) below turns into a toast.
                    Integer payAmount = Integer.valueOf(amount);
                    LogUtils.d("支付金额: " + payAmount);
                    // channelUserId must also parse as an int. BilibiliSdk.this.serverId is the
                    // package_cfg server id, because the local serverId from the order shadows the
                    // field; the same payAmount fills both amount arguments.
                    BSGameSdk.getInstance().pay(Integer.parseInt(channelUserId), userName,
                            role_name, BilibiliSdk.this.serverId, payAmount, payAmount, order_id, product_name, product_desc,
                            "", sdk_notify_url, verify_sign, new OrderCallbackListener() {
                                @Override
                                public void onSuccess(String cpOrder, String bsOrder) {
                                    // cpOrder and bsOrder are passed on to notifyPayComplete,
                                    // which reports them to the game on the main thread.
                                    LogUtils.d(String.format("支付成功 %s    Bilibili订单号%s", cpOrder, bsOrder));
                                    //请在此处通知你的app服务器支付成功
                                    notifyPayComplete(cpOrder, bsOrder);
                                }

                                @Override
                                public void onFailed(String cpOrder, final BSGameSdkError bsGameSdkError) {
                                    LogUtils.d(String.format("支付失败:%s   错误码:%s  错误信息:%s", cpOrder, bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()));
                                    // The toast is shown on the UI thread via runOnUiThread, since
                                    // the SDK callback thread is not known here.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.makeText(activity, String.format("支付错误, 错误码:%s 错误信息%s", bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onError(String cpOrder, final BSGameSdkError bsGameSdkError) {
                                    LogUtils.d(String.format("支付错误:%s   错误码:%s  错误信息:%s", cpOrder, bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()));
                                    // onError is handled the same way as onFailed: log, then a
                                    // toast on the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.makeText(activity, String.format("支付错误, 错误码:%s 错误信息%s", bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                // Order creation failed on the server; the server's message is shown directly.
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void submitPayInfo(final Activity activity, CommonPayInfoBean commonPayInfoBean) {
        // Pay info reporting is left wholly to the base class.
        super.reportPayInfo(commonPayInfoBean);
    }

    /**
     * 返利接口，交由base处理
     *
     * @param activity
     * @param commonRebateBean 返利接口
     */
    @Override
    public void rebate(Activity activity, CommonRebateBean commonRebateBean) {
        // The rebate is reported by the base class; this channel adds nothing.
        super.reportRebate(commonRebateBean);
    }

    private void notifyPayComplete(final String orderId, final String channelOrderId) {
        // Posting to the main Looper makes apiCallBack.payComplete run on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                JSONObject data = new JSONObject();
                try {
                    // order_id gets the order id first passed to BSGameSdk.pay, and cp_order_id
                    // gets the order number Bilibili returned.
                    data.put("order_id", orderId);
                    data.put("cp_order_id", channelOrderId);
                    apiCallBack.payComplete(data.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a fixed string, whereas getSdkVersion asks BSGameSdk at runtime.
     */
    @Override
    public String getChannelVersion(Activity activity) {
        // 当前SDK版本
        return "2.1.1";
    }

    /**
     * No intent handling is needed for this channel.
     */
    @Override
    public void onNewIntent(Activity activity, Intent gameIntentData) {
    }

    @Override
    public void logout(Activity activity) {
        // Logout is left to the base class; BSGameSdk is not called here.
        super.logout();
    }

    @Override
    public void exitGame(Activity activity) {
        // Delegates to the base class; the exit method further down is what calls BSGameSdk.exit.
        super.exitGame();
    }

    @Override
    public void setTrackEvent(Activity activity, String name, String value) {
        // Track events go to the base class's reporter only.
        super.reportEvent(name, value);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                  int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    /**
     * appOffline here pairs with appOnline in onResume, so DataCollect sees each pause and resume.
     */
    @Override
    public void onPause(Activity activity) {
        //暂停
        DataCollect.getInstance().appOffline(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Back from every pause, whether or not the activity was stopped in between.
        DataCollect.getInstance().appOnline(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    /**
     * Tells DataCollect the activity is being destroyed.
     */
    @Override
    public void onDestroy(Activity activity) {
        //销毁
        DataCollect.getInstance().appDestroy(activity);
    }

    /**
     * Sharing is not supported on this channel; the call does nothing.
     */
    @Override
    public void share(Activity activity, CommonShareInfoBean commonShareInfoBean) {
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean commonRoleBean) {
        // The report request is built from the inherited roleBean, not from the argument, and
        // super.submitRoleInfo is called before it.
        super.submitRoleInfo(commonRoleBean);
        // The report goes to the server first; the Bilibili calls run only in its success
        // callback, and nothing is sent to BSGameSdk when the request fails.
        RoleReportRequest roleReportRequest = new RoleReportRequest();
        roleReportRequest.setRoleBean(roleBean);
        roleReportRequest.setChannelUserId(channelUserId);
        roleReportRequest.setCommonUserId(commonUserId);
        roleReportRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String msg) {
                LogUtils.d("code = " + code + ",message = " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // type 1 is handled as role creation: createRole, then notifyZone. Any other
                    // value, including 0 when type is absent, only calls notifyZone. The zone sent
                    // is the package_cfg serverId and serverName, not the role's own server.
                    int type = jsonObject.optInt("type");
                    String logTip;
                    if (type == 1) {
                        logTip = "创建角色打点成功";
                        BSGameSdk.getInstance().createRole(commonRoleBean.getRoleName(), commonRoleBean.getRoleId());
                        BSGameSdk.getInstance().notifyZone(serverId, serverName, commonRoleBean.getRoleId(), commonRoleBean.getRoleName());
                    }else {
                        logTip = "角色登录打点成功";
                        BSGameSdk.getInstance().notifyZone(serverId, serverName, commonRoleBean.getRoleId(), commonRoleBean.getRoleName());
                    }
                    LogUtils.d(logTip);
                } catch (JSONException e) {
                    // A bad response body is only logged; the Bilibili role calls are skipped.
                    LogUtils.e(e);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // The report failure is only logged and is not retried.
                LogUtils.e("code = " + code + ",message = " + message);
            }
        });
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // Reads the version from the Bilibili SDK at runtime.
        return BSGameSdk.getInstance().sdkVersion();
    }

    @Override
    public void showAd(final Activity activity, final String cpSceneId, final int x, final int y, final int width, final int height) {
        // adConfigs is null before a successful init with ad_config, and empty when platforms was
        // an empty array; both cases only show a toast.
        if (adConfigs != null && adConfigs.size() > 0) {
            // Each showAd restarts at the first platform and replaces the AdManager callback, so
            // failures are handled by the callback of the latest showAd call.
            adIndex = 0;
            AdManager.getInstance().setAdCallback(new AdCallback() {
                @Override
                public void onAdSuccess(String message) {
                    // Success only logs; any reward handling is up to the adapters, which hold
                    // apiCallBack.
                    LogUtils.d(message);
                }

                @Override
                public void onAdFailed(String message) {
                    LogUtils.e(message);
                    // Fallback: with three configs, failures at index 0 and 1 go on to play
                    // indexes 1 and 2; a failure at index 2 moves adIndex to 3, which is past the
                    // last index 2, so the last failure message is shown as a toast.
                    adIndex++;
                    if (adIndex <= adConfigs.size() - 1) {
                        playAdScene(activity, adIndex, cpSceneId, x, y, width, height);
                    } else {
                        ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            playAdScene(activity, adIndex, cpSceneId, x, y, width, height);
        } else {
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    private void playAdScene(Activity activity, int adConfigBeanIndex, String cpSceneId, int x, int y, int width, int height) {
        // The scene is looked up in this platform's own map by the game's cpSceneId, so each
        // platform must list the scene separately.
        CommonAdConfigBean commonAdConfigBean = adConfigs.get(adConfigBeanIndex);
        int adConfigId = commonAdConfigBean.getAdConfigId();
        CommonSceneBean sceneBean = commonAdConfigBean.getSceneBeans().get(cpSceneId);
        if (sceneBean != null) {
            //广告播放前打点
            AdReportRequest adReportRequest = new AdReportRequest();
            adReportRequest.setChannelUserId(channelUserId);
            adReportRequest.setCommonUserId(commonUserId);
            adReportRequest.setRoleBean(roleBean);
            adReportRequest.setExpand(expand);
            adReportRequest.setAdConfigId(adConfigId);
            adReportRequest.setSceneBean(sceneBean);
            adReportRequest.reportBeforePlay(gameActivity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String msg) {
                    LogUtils.d("广告播放前打点成功");
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.e("广告播放前：code = " + code + ", message = " + message);
                }
            });
            // Dispatch uses the same ids as the parsing in init: 0 for the KkkAdAdapter, 1 for
            // yomobAdapter, 2 for toutiaoAdapter, 3 for ysdkAdapter.
            switch (adConfigId) {
                case 0:
                    LogUtils.d("后台配置使用3K广告");
                    //播放3K广告
                    playKkkAd(activity, sceneBean, x, y, width, height);
                    break;
                case 1:
                    LogUtils.d("后台配置使用yomob广告");
                    //播放yomob广告
                    playYomobAd(yomobAdapter, sceneBean, x, y);
                    break;
                case 2:
                    LogUtils.d("后台配置使用穿山甲广告");
                    //播放穿山甲广告
                    playToutiaoAd(toutiaoAdapter, sceneBean, x, y);
                    break;
                case 3:
                    LogUtils.d("后台配置使用应用宝广告");
                    //播放应用宝广告
                    playYsdkAd(ysdkAdapter, sceneBean, x, y);
                    break;
                default:
                    // An unknown platform id ends in a toast and does not report through
                    // AdManager.
                    ToastUtils.makeText(activity, "播放失败：未知广告平台!", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // A missing scene ends here with a toast; nothing is reported through AdManager.
            ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系3K技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    private void playKkkAd(Activity activity, CommonSceneBean sceneBean, int x, int y, int width, int height) {
        // A new adapter each time, built on the calling activity; this is the only adapter given
        // the width and height.
        kkkAdapter = new KkkAdAdapter(activity);
        kkkAdapter.setSceneBean(sceneBean);
        kkkAdapter.setChannelUserId(channelUserId);
        kkkAdapter.setCommonUserId(commonUserId);
        kkkAdapter.setExpand(expand);
        kkkAdapter.setRoleBean(roleBean);
        kkkAdapter.setApiCallBack(apiCallBack);
        kkkAdapter.setPosX(x);
        kkkAdapter.setPosY(y);
        kkkAdapter.setWidth(width);
        kkkAdapter.setHeight(height);
        kkkAdapter.play();
    }

    private void playYomobAd(YomobAdChannel adapter, CommonSceneBean sceneBean, int x, int y) {
        // Without an adapter the failure goes to AdManager instead of playing anything.
        if (adapter == null) {
            AdManager.getInstance().onAdFailure("yomob广告平台初始化失败!");
            return;
        }
        adapter.setSceneBean(sceneBean);
        adapter.setChannelUserId(channelUserId);
        adapter.setCommonUserId(commonUserId);
        adapter.setExpand(expand);
        adapter.setRoleBean(roleBean);
        adapter.setApiCallBack(apiCallBack);
        adapter.setPosX(x);
        adapter.setPosY(y);
        // The platform's scene_id is passed, not the game's cpSceneId, and the scene type is not
        // checked.
        adapter.showVideoAd(sceneBean.getSceneId());
    }

    private void playToutiaoAd(RewardVideoAds adapter, CommonSceneBean sceneBean, int x, int y) {
        // Same missing-adapter handling as playYomobAd, with this platform's message.
        if (adapter == null) {
            AdManager.getInstance().onAdFailure("穿山甲广告平台初始化失败!");
            return;
        }
        adapter.setSceneBean(sceneBean);
        adapter.setChannelUserId(channelUserId);
        adapter.setCommonUserId(commonUserId);
        adapter.setExpand(expand);
        adapter.setRoleBean(roleBean);
        adapter.setApiCallBack(apiCallBack);
        adapter.setPosX(x);
        adapter.setPosY(y);
        // Only reward scenes (type "1") are played; for any other type the call returns without
        // playing or reporting a failure.
        if (sceneBean.getType().equals("1")) {
            adapter.showVideoAd(sceneBean.getSceneId());
        }
    }

    private void playYsdkAd(GdtRewardVideoHandler adapter, CommonSceneBean sceneBean, int x, int y) {
        // Same missing-adapter handling, with this platform's message.
        if (adapter == null) {
            AdManager.getInstance().onAdFailure("广点通广告平台初始化失败");
            return;
        }
        adapter.setSceneBean(sceneBean);
        adapter.setChannelUserId(channelUserId);
        adapter.setCommonUserId(commonUserId);
        adapter.setExpand(expand);
        adapter.setRoleBean(roleBean);
        adapter.setApiCallBack(apiCallBack);
        // The same reward-only rule applies here. x and y are not passed to this
        // adapter.
        if (sceneBean.getType().equals("1")) {
            adapter.showVideoAd(sceneBean.getSceneId());
        }
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads the persisted id, not the field, so it returns "0" until a login response has
        // stored a uuid.
        return (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
    }

    @Override
    public boolean exit(final Activity activity) {
        // A repeated call returns true without calling BSGameSdk.exit again.
        if (CallRateLimiter.isRepeatedCall()) {
            return true;
        }
        // The process ends only when the SDK calls onExit; finishing the activity comes before
        // System.exit.
        BSGameSdk.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                activity.finish();
                System.exit(0);
            }
        });
        // Returns true on both paths, so the caller treats the exit as handled here.
        return true;
    }
}
