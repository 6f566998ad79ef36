/*
 * Connects the game's common SDK layer to the Tencent YSDK channel, covering startup, login,
 * payment, sharing and rewarded-video ads. init waits for permissions, starts YSDK and sends a
 * config request. The reply fills the pay-poll schedule, the online flag and the ad scene map, and
 * then decides how the user logs in: through a YSDK login record and dialogs when online, or
 * through a locally stored id when in single-player mode. onLoginSuccess(UserLoginRet) and pay
 * both fill the shared qqPayValidate and payValidate beans, which onPaySuccess sends for
 * validation before it reports payComplete, either at once or through an OrderPoller. Lifecycle
 * and intent events are passed straight on to YSDKApi.
 */
package com.veldeza.game.common.channels.ysdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.channels.ysdk.listener.YsdkCallbackListener;
import com.veldeza.game.common.channels.ysdk.request.PayValidateRequest;
import com.veldeza.game.common.channels.ysdk.dialog.LoginTypeDialog;
import com.veldeza.game.common.channels.ysdk.dialog.ReloginDialog;
import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonQQPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.f.ConfigLoader;
import com.veldeza.game.common.sdk.f.OrderPoller;
import com.veldeza.game.common.sdk.ui.ConfirmDialog;
import com.veldeza.game.common.sdk.ui.ErrorDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用宝
 */

public class YsdkChannel extends BaseSdk implements ChannelApi {
    /**
     * Ad scenes keyed by the raw cp_scene_id from the init reply. The map stays null unless
     * ad_status is 1, and a later entry with the same cp_scene_id replaces an earlier one.
     */
    private Map<String, CommonSceneBean> sceneBeans;
    /**
     * Taken from ad_status in the init reply; only the value 1 makes init build the ad scene map
     * and the video handler.
     */
    private int adStatus;
    /**
     * Read from expand only when adStatus is 1, so otherwise it keeps the int default of 0 and
     * showAd passes 0 on.
     */
    private int adExpand;
    //激励视频广告
    private GdtRewardVideoHandler adManager;

    /**
     * Created only in the single-player branch of onPaySuccess; while it reports isRunning, pay
     * refuses to start a new order.
     */
    private OrderPoller pendingOrderHandler;
    //支付回调轮询次数
    private int payCallbackCount;
    //支付回调轮询时间序列
    private List<Integer> payCallbackTimes;

    //YSDK支付校验参数
    private CommonQQPayValidateBean qqPayValidate;
    //订单校验参数
    private CommonPayValidateBean payValidate;

    /**
     * Kept as fields so that onDestroy can dismiss whichever dialog is still open; each show call
     * replaces the earlier reference.
     */
    private ReloginDialog reloginDialog;
    private LoginTypeDialog loginTypeDialog;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    /**
     * Setup work happens only in the PermissionCallback's onGranted, so if that never fires YSDK
     * is not started, qqPayValidate stays null and no config is loaded. A retry from
     * showRetryDialog calls this method again.
     */
    @Override
    public void init(final Activity activity, final CommonInitBean initBean, CommonSDKApiCallBack apiCallback) {
        super.init(activity, initBean, apiCallback, new PermissionCallback() {
            @Override
            public void onGranted() {
                // A fresh validation bean is made on every init; onLoginSuccess and pay then fill
                // its login and zone fields one by one.
                qqPayValidate = new CommonQQPayValidateBean();

                //初始化ysdk
                YSDKApi.onCreate(activity);
                // The listener is given this instance, so YSDK login results can come back into
                // the public callbacks below.
                YSDKApi.setUserListener(new YsdkCallbackListener(YsdkChannel.this));

                // The reply to this request holds the whole channel config; everything after it,
                // login included, depends on it being parsed.
                new InitRequest().send(gameActivity, new RequestCallback() {

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);

                        // Any required key read with getXxx throws JSONException, which is caught
                        // at the end. Init then stops with a toast, runAfterInit is never called and
                        // no login is attempted.
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            parseAppConfig(jsonObject);
                            parseChannelConfig(jsonObject);

                            // The returned object is not used, but getJSONObject still throws when
                            // package_cfg is missing or is not an object, which ends init in the
                            // catch below.
                            jsonObject.getJSONObject("package_cfg");

                            // times becomes both the poll delay list and the retry count. For
                            // example [3, 5, 10] gives payCallbackTimes [3, 5, 10] and
                            // payCallbackCount 3. An empty array gives a count of 0 and an empty
                            // list.
                            JSONObject payCallbackRuleObj = jsonObject.getJSONObject("pay_callback_rule");
                            JSONArray jsonArray = payCallbackRuleObj.getJSONArray("times");
                            payCallbackTimes = new ArrayList<>();
                            payCallbackCount = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int time = jsonArray.getInt(i);
                                payCallbackTimes.add(time);
                            }

                            // Zero means single-player mode and any other value means online.
                            // onReady and onPaySuccess both branch on this field.
                            isOnline = jsonObject.getInt("is_online");

                            //游戏广告配置信息
                            adStatus = jsonObject.getInt("ad_status");
                            if (adStatus == 1) {
                                adExpand = jsonObject.getInt("expand");
                                JSONObject adCfgObj = jsonObject.getJSONObject("ad_cfg");
                                // optString returns an empty string when app_id is absent, so the
                                // video handler is still created, just with an empty app id.
                                String adAppId = adCfgObj.optString("app_id");

                                JSONArray sceneCfgArray = jsonObject.getJSONArray("scene_cfg");
                                // A new map replaces any map from an earlier init. Keys come from
                                // cp_scene_id, which is what showAd receives as its sceneId
                                // argument.
                                sceneBeans = new HashMap<>();

                                List<String> adSceneIds = new ArrayList<>();
                                for (int i = 0; i < sceneCfgArray.length(); i++) {
                                    JSONObject sceneCfgObj = sceneCfgArray.getJSONObject(i);
                                    String cpSceneId = sceneCfgObj.getString("cp_scene_id");
                                    String sceneId = sceneCfgObj.getString("scene_id");
                                    String sceneType = sceneCfgObj.getString("ad_type");
                                    int orientation = sceneCfgObj.getInt("orientation");

                                    CommonSceneBean sceneBean = new CommonSceneBean();
                                    // The bean stores trimmed ids. The map key and the reward list
                                    // entry keep the raw strings, so a cp_scene_id of " a1" is
                                    // looked up as " a1" in showAd.
                                    sceneBean.setSceneId(sceneId.trim());
                                    sceneBean.setType(sceneType);
                                    sceneBean.setCpSceneId(cpSceneId.trim());
                                    sceneBean.setOrientation(orientation);

                                    // Only type "1" scenes go into the list, each sceneId once,
                                    // and this list is what setRewardSceneIds receives.
                                    if (sceneType.equals("1") && !adSceneIds.contains(sceneId)) {
                                        adSceneIds.add(sceneId);
                                    }
                                    sceneBeans.put(cpSceneId, sceneBean);
                                }
                                // Built only when adStatus is 1, so showAd's adManager may still
                                // be null when ads are off.
                                adManager = new GdtRewardVideoHandler(gameActivity, adAppId);
                                adManager.setRewardSceneIds(adSceneIds);
                            }

                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {

                                    // The initBean null check happens only on this online path and
                                    // only after the config request has succeeded. Single-player
                                    // mode never checks it.
                                    if (isOnline != 0) {
                                        if (initBean == null) {
                                            throw new IllegalArgumentException("CommonInitBean can not be null");
                                        }

                                        // getLoginRecord fills the empty record passed in and
                                        // returns a code. A code of 0 sends the user straight to a
                                        // fresh login, and any other code leads to the record
                                        // being checked.
                                        UserLoginRet userLoginRet = new UserLoginRet();
                                        int retCode = YSDKApi.getLoginRecord(userLoginRet);

                                        if (retCode == 0) {
                                            logoutAndRelogin();
                                        } else {
                                            LogUtils.d("登录缓存:" + userLoginRet.toString());
                                            //检测登录是否有效
                                            boolean firstLogin = userLoginRet.platform == ePlatform.None.val();
                                            // A cached record whose platform is None, or whose ret
                                            // is non-zero, is logged out and the login chooser is
                                            // shown. Only a record that passes both checks gets
                                            // the continue-or-switch dialog.
                                            LogUtils.d("是否初次登录: " + firstLogin);
                                            if (firstLogin || userLoginRet.ret != 0) {
                                                logoutAndRelogin();
                                            } else {
                                                showReloginDialog(userLoginRet);
                                            }
                                        }
                                    } else {
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");
                                        //单机模式下用本地保存的uuid模拟渠道用户
                                        channelUserId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                                        // "0" is the default for an id that was never stored. A
                                        // new random UUID then stands in for the channel user, and
                                        // it is saved only after the server returns user_id.
                                        if (channelUserId.equals("0")) {
                                            channelUserId = UUID.randomUUID().toString();
                                        }

                                        // commonUserId stays "0" on first launch; the login
                                        // reply's uuid replaces it and is saved.
                                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                                        // A new random token is made for each single-player login,
                                        // so no token carries over between launches.
                                        String loginToken = UUID.randomUUID().toString();

                                        LoginRequest request = new LoginRequest();
                                        request.setChannelUserId(channelUserId);
                                        request.setCommonUserId(commonUserId);
                                        request.setToken(loginToken);
                                        request.send(gameActivity, new RequestCallback() {
                                            @Override
                                            public void onSuccess(String code, String message) {
                                                LogUtils.d("code = " + code + ",message = " + message);

                                                try {
                                                    // onLoginSuccess() runs before the reply is parsed. If
                                                    // user_id is missing, getString throws and
                                                    // initFinish is never called, but the logged-in mark
                                                    // set here stays in place. The same order applies in
                                                    // the single-player login path.
                                                    onLoginSuccess();

                                                    JSONObject jsonObject = new JSONObject(message);
                                                    channelUserId = jsonObject.getString("user_id");
                                                    // The server's user_id replaces the local UUID and
                                                    // is stored, so later launches send the same id
                                                    // back.
                                                    SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);

                                                    // optString puts an empty string here when uuid is
                                                    // missing, and that empty value is stored too.
                                                    commonUserId = jsonObject.optString("uuid");
                                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                    JSONObject result = new JSONObject();
                                                    result.put("code", code);
                                                    result.put("message", "初始化成功");
                                                    result.put("data", jsonObject);

                                                    // The data field holds the full server reply, so the
                                                    // game receives user_id, uuid and any other returned
                                                    // keys.
                                                    apiCallBack.initFinish(result.toString());

                                                } catch (Exception e) {
                                                    LogUtils.e(e);
                                                    ToastUtils.makeText(gameActivity, "Demo服务器数据异常,缺少uuid字段，请联系技术人员!", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(String code, String message) {
                                                LogUtils.e("code = " + code + ",message = " + message);
                                                ToastUtils.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            ToastUtils.makeText(activity, "数据解析异常，请联系技术人员!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        ToastUtils.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Offers two paths for a valid cached login. Continue logs in to the server with the cached
     * record, and switch opens the chooser without calling YSDKApi.logout first.
     */
    private void showReloginDialog(final UserLoginRet ret) {
        reloginDialog = new ReloginDialog(gameActivity);
        reloginDialog.setCallback(new ReloginDialog.Callback() {
            @Override
            public void onSwitchAccount() {
                showLoginTypeDialog();
            }

            @Override
            public void onContinue() {
                onLoginSuccess(ret);
            }
        });
        reloginDialog.show();
    }

    private void showLoginTypeDialog() {
        // Each button only starts a YSDK login for that platform. The result comes back through
        // the listener registered in init, not through this dialog.
        loginTypeDialog = new LoginTypeDialog(gameActivity);
        loginTypeDialog.setCallback(new LoginTypeDialog.Callback() {
            @Override
            public void onWx() {
                YSDKApi.login(ePlatform.WX);
            }

            @Override
            public void onQq() {
                YSDKApi.login(ePlatform.QQ);
            }

            @Override
            public void onGuest() {
                YSDKApi.login(ePlatform.Guest);
            }
        });
        loginTypeDialog.show();
    }

    /**
     * Clears the YSDK session before opening the chooser, so the new login does not reuse the old
     * record.
     */
    private void logoutAndRelogin() {
        YSDKApi.logout();
        showLoginTypeDialog();
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setExtraData(Activity activity, String giftCode) {
        super.redeemGiftCode(giftCode);
    }

    @Override
    public void showMain(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void pay(final Activity activity, final CommonPayInfoBean commonPayInfoBean) {
        // Returns without feedback when the limiter reports a repeated call, so rapid double taps
        // create a single order.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }

        // A poller from an earlier single-player payment may still be checking an order. A new
        // payment is refused for as long as it runs.
        if (pendingOrderHandler != null && pendingOrderHandler.isRunning()) {
            ErrorDialog dialog = new ErrorDialog(gameActivity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
            dialog.show();
            return;
        }

        PayRequest request = new PayRequest();
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.setPayInfo(commonPayInfoBean);

        request.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String orderId = jsonObject.optString("order_id");
                    // These locals shadow the fields of the same name; the values from the reply
                    // go only into payValidate, and the channelUserId and commonUserId fields stay
                    // unchanged.
                    String channelUserId = jsonObject.optString("user_id");
                    String commonUserId = jsonObject.optString("uuid");
                    String cpProductId = jsonObject.optString("cp_product_id");
                    jsonObject.optString("product_name");
                    jsonObject.optString("product_desc");
                    String amount = jsonObject.optString("amount");
                    String amountType = jsonObject.optString("amount_type");
                    String callbackInfo = jsonObject.optString("callback_info");
                    String roleId = jsonObject.optString("role_id");
                    String roleName = jsonObject.optString("role_name");
                    String serverId = jsonObject.optString("server_id");
                    String serverName = jsonObject.optString("server_name");
                    String sdkNotifyUrl = jsonObject.optString("sdk_notify_url");

                    JSONObject extObj = jsonObject.optJSONObject("ext");
                    // Without an ext object, recharge gets empty zone and amount strings, and
                    // qqPayValidate keeps the zone id from an earlier order.
                    String zone_id = "";
                    String yxb = "";
                    if (extObj != null) {
                        zone_id = extObj.optString("zone_id");
                        yxb = extObj.optString("yxb");
                        qqPayValidate.setZoneid(zone_id);
                    }

                    // A new bean for each order. onPaySuccess reads whatever this field holds when
                    // it runs, so it pairs with the most recent order.
                    payValidate = new CommonPayValidateBean();
                    payValidate.setOrderId(orderId);
                    payValidate.setChannelUserId(channelUserId);
                    payValidate.setCommonUserId(commonUserId);
                    payValidate.setCpProductId(cpProductId);
                    payValidate.setAmount(amount);
                    payValidate.setAmountType(amountType);
                    payValidate.setCallbackInfo(callbackInfo);
                    payValidate.setRoleId(roleId);
                    payValidate.setRoleName(roleName);
                    payValidate.setServerId(serverId);
                    payValidate.setServerName(serverName);
                    payValidate.setNotifyUrl(sdkNotifyUrl);


                    LogUtils.d("payType = " + commonPayInfoBean.getPayType() + "，支付类型：0 = 默认收银台，1 = 微信，2 = 支付宝");

                    LogUtils.d("充值");
                    // The recharge result goes to a new listener bound to this instance. The
                    // server order id is passed with it, and onPaySuccess later validates that
                    // same order through payValidate.
                    YSDKApi.recharge(zone_id, yxb, false, null, orderId, new YsdkCallbackListener(YsdkChannel.this));
                } catch (JSONException e) {
                    LogUtils.e("下单解析异常 " + e.getMessage());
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

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // The methods below that return void only pass the call on to BaseSdk helpers, dropping
        // the activity argument.
        super.reportPayInfo(payInfoBean);
    }

    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        super.reportRebate(rebateBean);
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
    public void setTrackEvent(Activity activity, String eventName, String customParams) {
        super.reportEvent(eventName, customParams);
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleBean) {
        super.submitRoleInfo(roleBean);
    }

    @Override
    public void share(final Activity activity, CommonShareInfoBean shareBean) {
        // A null bean returns silently, but a null bitmap throws further down, after the share
        // callback has been registered.
        if (shareBean == null) {
            return;
        }
        // A new callback is registered on each share call. In onSuccess, a toast appears only when
        // retCode is 0.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet shareRet) {
                if (shareRet.retCode == 0) {
                    ToastUtils.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ShareRet shareRet) {
                ToastUtils.makeText(activity, "分享失败 错误码:" + shareRet.retCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ShareRet shareRet) {
                ToastUtils.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        int channel = shareBean.getShareChannel();
        Bitmap bitmap = shareBean.getBitmap();

        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap can not be null");
        }

        switch (channel) {
            // Channel codes: 1 is a WeChat friend and 2 is the WeChat timeline, both checked for
            // an installed WeChat client. 3 is a QQ friend with no install check, and 4 only shows
            // a not-supported toast.
            case 1:
                if (isWeChatInstalled(activity)) {
                    ShareApi.getInstance().shareToWXFriend(
                            bitmap,
                            ConfigLoader.emptyToDefault(shareBean.getTitle()),
                            ConfigLoader.emptyToDefault(shareBean.getContent()),
                            null);
                } else {
                    ToastUtils.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (isWeChatInstalled(activity)) {
                    ShareApi.getInstance().shareToWXTimeline(
                            bitmap,
                            ConfigLoader.emptyToDefault(shareBean.getTitle()),
                            ConfigLoader.emptyToDefault(shareBean.getContent()),
                            null);
                } else {
                    ToastUtils.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                ShareApi.getInstance().shareToQQFriend(
                        bitmap,
                        ConfigLoader.emptyToDefault(shareBean.getTitle()),
                        ConfigLoader.emptyToDefault(shareBean.getContent()),
                        null);
                break;
            case 4:
                ToastUtils.makeText(activity, "暂不支持该分享方式", Toast.LENGTH_SHORT).show();
                break;
            // Any other channel value does nothing, with no message.
            default:
                break;
        }
    }

    @Override
    public String getSdkVersion(Activity activity) {
        return YSDKApi.getVersion();
    }


    @Override
    public void showAd(Activity activity, final String sceneId, int x, int y, int width, int height) {
        // The same repeated-call guard as pay, so a double tap does not report or play an ad
        // twice.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }

        //初始化返回广告数据成功时，才能播放
        if (sceneBeans == null || sceneBeans.size() <= 0) {
            // The map is null when ad_status was not 1 or init failed, and empty when scene_cfg
            // was an empty array. All of these cases end here.
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        } else {
            final CommonSceneBean sceneBean = sceneBeans.get(sceneId);
            if (sceneBean != null) {
                // Each play refreshes the handler with the current user ids, role and expand
                // value, so a login that happened after init is still reflected.
                if (adManager != null) {
                    adManager.setSceneBean(sceneBean);
                    adManager.setChannelUserId(channelUserId);
                    adManager.setCommonUserId(commonUserId);
                    adManager.setExpand(adExpand);
                    adManager.setRoleBean(roleBean);
                    adManager.setApiCallBack(apiCallBack);
                }

                //广告播放前打点
                AdReportRequest adReportRequest = new AdReportRequest();
                // The pre-play report is fire-and-forget. Its result is only logged, and the video
                // below starts without waiting for it.
                adReportRequest.setChannelUserId(channelUserId);
                adReportRequest.setCommonUserId(commonUserId);
                adReportRequest.setRoleBean(roleBean);
                adReportRequest.setExpand(adExpand);
                adReportRequest.setSceneBean(sceneBean);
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

                // Only type "1" scenes play a video. Other types get the report above and nothing
                // else.
                if (sceneBean.getType().equals("1")) {
                    adManager.showVideoAd(sceneBean.getSceneId());
                }

            } else {
                ToastUtils.makeText(activity, "播放失败，" + sceneId + "对应的广告不存在，请联系Demo技术人员!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads stored preferences rather than the field, and returns "0" when no uuid has been
        // saved yet.
        return (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Passes new intents to YSDK. The lifecycle overrides below do the same for stop, pause,
        // resume, restart and activity results.
        YSDKApi.handleIntent(intent);
    }

    @Override
    public String getChannelVersion(Activity activity) {
        // A fixed string for this channel adapter, separate from the YSDK version that
        // getSdkVersion reports.
        return "2.1.1";
    }

    @Override
    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // YSDK is told first, and then any open login dialogs are dismissed and their references
        // dropped, so neither outlives the activity.
        YSDKApi.onDestroy(activity);
        if (reloginDialog != null) {
            reloginDialog.dismiss();
            reloginDialog = null;
        }
        if (loginTypeDialog != null) {
            loginTypeDialog.dismiss();
            loginTypeDialog = null;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean exit(Activity activity) {
        // Always returns false; onStart below does nothing.
        return false;
    }

    @Override
    public void onStart(Activity activity) {

    }

    public void logoutYsdk() {
        // A public hook that ends only the YSDK session; the server-side login state kept in
        // BaseSdk is left alone.
        YSDKApi.logout();
    }

    //登录成功
    public void onLoginSuccess(UserLoginRet userLoginRet) {
        // Called with a live or cached YSDK record. The record's open_id becomes channelUserId
        // until the server reply replaces it.
        LogUtils.d("登录成功-> " + userLoginRet.toString());

        channelUserId = userLoginRet.open_id;
        // The stored uuid is sent back so the server can tie this login to an earlier common user;
        // it is "0" on first login.
        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setChannelUserId(channelUserId);
        loginRequest.setCommonUserId(commonUserId);
        loginRequest.setToken(userLoginRet.token.toString());

        //获取配置中的AppId
        Config.init();
        // Config.init runs before these reads. An app id that is missing from the config reads as
        // an empty string.
        String QQAppId = Config.readConfig("QQ_APP_ID", "");
        String wxAppId = Config.readConfig("WX_APP_ID", "");

        loginRequest.setOpenId(userLoginRet.open_id);
        loginRequest.setAccessToken(userLoginRet.getAccessToken());

        // open_id, pf and pf_key are written into the shared validation bean at every login, and
        // onPaySuccess later sends them.
        qqPayValidate.setOpenid(userLoginRet.open_id);
        qqPayValidate.setPf(userLoginRet.pf);
        qqPayValidate.setPfkey(userLoginRet.pf_key);

        //登录类型 1 = QQ，2 = WX，其他 = 游客
        if (userLoginRet.platform == 1) {
            // Platform 1 is QQ, where the pay token is the open key. Platform 2 is WeChat, where
            // the access token is used instead.
            loginRequest.setLoginType("qq");
            loginRequest.setAppId(QQAppId);

            qqPayValidate.setLogintype("qq");
            qqPayValidate.setOpenkey(userLoginRet.getPayToken());
            qqPayValidate.setAppid(QQAppId);

        } else if (userLoginRet.platform == 2) {
            loginRequest.setLoginType("wx");
            loginRequest.setAppId(wxAppId);

            qqPayValidate.setAppid(wxAppId);
            qqPayValidate.setLogintype("wx");
            qqPayValidate.setOpenkey(userLoginRet.getAccessToken());

        } else {
            // For guests, appid and openkey in qqPayValidate are not written, so any values from
            // an earlier login in the same init stay.
            loginRequest.setLoginType("guest");

            qqPayValidate.setLogintype("guest");
        }


        // The reply is handled the same way as the single-player login: user_id and uuid are
        // stored and initFinish receives the full reply.
        loginRequest.send(gameActivity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",账号登录message = " + message);

                try {
                    onLoginSuccess();

                    JSONObject jsonObject = new JSONObject(message);
                    channelUserId = jsonObject.getString("user_id");
                    SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);

                    commonUserId = jsonObject.optString("uuid");
                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("message", "初始化成功");
                    result.put("data", jsonObject);

                    apiCallBack.initFinish(result.toString());

                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(gameActivity, "Demo服务器数据异常,缺少uuid字段，请联系技术人员!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("login fail code = " + code + ",message = " + message);
                ToastUtils.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //登录失败
    public void onLoginFail(String message) {
        // The toast shows the message with the emptyToDefault fallback applied, while the dialog
        // receives the raw message, which may be empty.
        ToastUtils.makeText(gameActivity, ConfigLoader.emptyToDefault(message), Toast.LENGTH_SHORT).show();
        showRetryDialog("提示", message);
    }

    private void showRetryDialog(String title, String content) {
        //确认后重新初始化
        final MessageDialog dialog = new MessageDialog(gameActivity, title, content);
        // The dialog offers no other path. Confirming is the only way it restarts the flow.
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A retry reruns the whole init: BaseSdk.init, YSDKApi.onCreate, listener
                // registration, a new init request, and a new qqPayValidate.
                init(gameActivity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }


    public void onPaySuccess(PayRet ret) {
        LogUtils.d("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel +
                ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());

        //到支付系统查询订单情况
        PayValidateRequest request = new PayValidateRequest();
        // Both beans are sent as they are right now: payValidate from the latest pay call and
        // qqPayValidate from the latest login.
        request.setPayValidate(payValidate);
        request.setQqPayValidate(qqPayValidate);
        // realSaveNum is the amount YSDK reports as actually paid, and it is sent alongside the
        // order data.
        request.setSaveNum(ret.realSaveNum);
        request.send(gameActivity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                // The validation reply is only logged and never parsed; success here only means
                // the request succeeded.
                LogUtils.d(String.format("sendNotify: code: %1s, message: %2s", code, message));
                try {
                    //单机模式：确认后轮询订单结果
                    if (isOnline == 0) {
                        // In single-player mode, polling starts only after the user confirms the
                        // dialog. If payValidate is null, nothing is reported.
                        if (payValidate != null) {
                            final ConfirmDialog dialog = new ConfirmDialog(gameActivity);
                            dialog.setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The poller takes its delays and retry count from the init
                                    // config. Its result string goes straight to payComplete.
                                    pendingOrderHandler = new OrderPoller(gameActivity, new OrderPoller.PollCallback() {
                                        @Override
                                        public void onResult(String result) {
                                            apiCallBack.payComplete(result);
                                        }
                                    });
                                    pendingOrderHandler.setValidateBean(payValidate);
                                    pendingOrderHandler.setDelays(payCallbackTimes);
                                    pendingOrderHandler.setMessage("订单正在处理...");
                                    pendingOrderHandler.setRetryCount(payCallbackCount);
                                    pendingOrderHandler.start();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        // In online mode the game gets only the order id at once, for example
                        // {"order_id":"123"}. The JSONException catch covers only this put.
                        JSONObject result = new JSONObject();
                        result.put("order_id", payValidate.getOrderId());
                        apiCallBack.payComplete(result.toString());
                    }
                } catch (JSONException e) {
                    LogUtils.e(String.format("sendNotify 结果解析异常:  message: %1s", e.getMessage()));
                    ToastUtils.makeText(gameActivity, "sendNotify 结果解析异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e(String.format("sendNotify fail: code: %1s, message: %2s", code, message));
                ToastUtils.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //用户支付失败
    public void onPayFail(String  message) {
        // Failed payments are only logged and shown as a toast; the game callback is not told.
        LogUtils.e(String.format("payFail  message: %1s", message));
        ToastUtils.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
    }


    //检测是否安装微信客户端
    public static boolean isWeChatInstalled(Context context) {
        // The OpenSDK check runs first. If it reports no client, the installed package list is
        // searched for the WeChat package name.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Config.readConfig("WX_APP_ID", ""));
        if (api.isWXAppInstalled()) {
            return true;
        }

        //检测已安装应用中是否有微信
        boolean microMsg = false;
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                // Package names are compared without regard to case, and the first match ends the
                // scan.
                if (pn.equalsIgnoreCase("com.tencent.mm")) {
                    microMsg = true;
                    break;
                }
            }
        }
        // False when the package list is null or has no match.
        return microMsg;
    }
}
