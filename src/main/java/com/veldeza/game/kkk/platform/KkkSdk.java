/*
 * Adapts a shared channel SDK base to the KKK platform: account login, orders, sharing, ads and a
 * main menu screen. init waits for the base permission step, then registers a login callback with
 * GameDataReporter and sends InitRequest; on success it parses the online flag, ads and the
 * payment polling rule, then KkkInitRequest loads the menu and share settings. Reporter events
 * choose between OtherLoginDialog and replaying cached bind info, and login() posts LoginRequest,
 * stores the ids in SPUtils and ends with initFinish or changeAccount. pay() opens PayActivity
 * with request code 1008, and onActivityResult may start an OrderPoller; lifecycle calls go to
 * adManager once it exists.
 */
package com.veldeza.game.kkk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;
import cn.kkk.tools.device.DeviceInfoUtils;

import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.f.MetaDataReader;
import com.veldeza.game.common.sdk.f.OrderPoller;
import com.veldeza.game.common.sdk.ui.ConfirmDialog;
import com.veldeza.game.common.sdk.ui.ErrorDialog;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.kkk.ad.AdManager;
import com.veldeza.game.kkk.activity.KkkMainActivity;
import com.veldeza.game.kkk.activity.PayActivity;
import com.veldeza.game.kkk.report.GameDataReporter;
import com.veldeza.game.kkk.bridge.KkkLoginCallback;
import com.veldeza.game.kkk.request.KkkInitRequest;
import com.veldeza.game.kkk.request.KkkPayRequest;
import com.veldeza.game.kkk.entity.PayInfoBean;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.share.ShareHelper;
import com.veldeza.game.kkk.ui.OtherLoginDialog;
import com.taptap.sdk.TapTapSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 控制台3K SDK渠道实现类
 **/

public class KkkSdk extends BaseSdk implements ChannelApi {

    // 后台配置3K一级菜单列表
    private JSONArray oneMenuConfig;
    // 后台配置3K二级菜单列表
    private JSONArray twoMenuConfig;
    // 后台配置3K分享菜单列表
    private JSONArray shareConfig;
    // 玩家须知链接
    private String playerNotesUrl;
    // 关注链接
    private String attentionUrl;
    // 评价链接
    private String evaluateUrl;
    // 广告管理
    private AdManager adManager;
    // 分享管理
    private ShareHelper shareManager;
    // TapTap appId
    private String taptapAppId;
    // 支付回调查询时间列表
    private List<Integer> payCallbackTimes;
    /**
     * Set by parsePayCallbackRule to the length of the "times" array, so it always equals
     * payCallbackTimes.size(); it is handed to OrderPoller as the retry count.
     */
    private int payCallbackCount;
    // 支付验证参数
    private CommonPayValidateBean payValidateBean;
    // 订单检查器
    private OrderPoller payChecker;
    // 登录弹窗
    private OtherLoginDialog loginDialog;
    // 游客模式
    private int visitor;
    // 登录类型
    private int loginType;
    // SDK Loading框
    private LoadingDialog loadingDialog;

    /**
     * Only delegates to the base class; the channel set-up happens later in init.
     */
    @Override
    public void initApplication(Application app) {
        super.initApplication(app);
    }

    /**
     * All channel set-up runs inside the base PermissionCallback.onGranted. showErrorDialog calls
     * this method again with the saved initBean and apiCallBack, so every retry re-registers the
     * login callback and repeats both init requests.
     */
    @Override
    public void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callback) {
        super.init(activity, initBean, callback, new PermissionCallback() {
            // The login callback is registered before InitRequest is sent, so it is in place
            // before reporter events can arrive.
            @Override
            public void onGranted() {
                // 第三方SDK登录回调
                GameDataReporter.getInstance().setLoginCallback(new KkkLoginCallback() {
                    // Closes any open login dialog first, then calls login with isAccountSwitch
                    // true only when the last onLoginCheck set loginType to 1; loginType 0 (the
                    // default) or any other value ends in initFinish instead of changeAccount.
                    @Override
                    public void onLoginSuccess(String message) {
                        LogUtils.d("3K登录成功 json = " + message);
                        try {
                            dismissLoginDialog();
                            if (loginType == 1) {
                                login(message, true);
                            } else {
                                login(message, false);
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showErrorDialog("3K登录失败", "接口数据异常，请联系技术人员!");
                        }
                    }

                    // Decision table: no cached UserBean in online mode shows the dialog; no
                    // cached bean in offline mode reports placeholder bind info with bind_type 5;
                    // a cached bean with loginType 0 replays the stored binding; a cached bean
                    // with any other loginType shows the dialog. A missing login_type throws and
                    // is only logged.
                    @Override
                    public void onLoginCheck(String message) {
                        try {
                            JSONObject object = new JSONObject(message);
                            loginType = object.getInt("login_type");
                            // The bean under "user_bean_key" is written only by saveUserInfo after
                            // a successful LoginRequest, so null means no login has succeeded with
                            // these stored preferences.
                            UserBean bean = (UserBean) SPUtils.getBean(gameActivity, "user_bean_key");
                            JSONObject data = new JSONObject();
                            if (bean == null) {
                                // 未上传过信息
                                if (isOnline == 1) {
                                    showLoginDialog();
                                } else {
                                    // Offline mode skips the dialog and reports a fixed
                                    // placeholder identity ("0" ids, bind_type 5) so the reporter
                                    // can go on without a real account.
                                    data.put("user_id", "0");
                                    data.put("bind_uid", "0");
                                    data.put("bind_user", "单机登录");
                                    data.put("bind_type", 5);
                                    GameDataReporter.getInstance().reportBindInfo(data.toString());
                                }
                            } else {
                                // 上传过信息
                                if (loginType == 0) {
                                    // Replays the binding cached from the last successful login,
                                    // so a returning player is not asked to pick an account again.
                                    data.put("user_id", bean.getUserId());
                                    data.put("bind_uid", bean.getBindUid());
                                    data.put("bind_user", bean.getBindUser());
                                    data.put("bind_type", bean.getBindType());
                                    GameDataReporter.getInstance().reportBindInfo(data.toString());
                                } else {
                                    showLoginDialog();
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }

                    // A message without "gift_code" throws and is only logged; nothing is
                    // redeemed.
                    @Override
                    public void onGiftCode(String message) {
                        try {
                            JSONObject object = new JSONObject(message);
                            String giftCode = object.getString("gift_code");
                            redeemGiftCode(giftCode);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onShareSuccess(String flag) {
                        // The share flag is passed to the game callback unchanged.
                        KkkSdk.this.apiCallBack.shareSuccess(flag);
                    }

                    @Override
                    public void onOpenForum(String type) {
                        // Two gates: Class.forName confirms the TapTap SDK class is packaged
                        // (otherwise the catch shows a toast), and the CONSOLE_GAME_CHANNEL_NAME
                        // meta-data must equal "taptap" exactly; an empty or different channel
                        // shows the not-open toast.
                        try {
                            Class.forName("com.taptap.sdk.TapTapSdk");
                            String channel = MetaDataReader.getMetaDataString(gameActivity, "CONSOLE_GAME_CHANNEL_NAME");
                            if (TextUtils.isEmpty(channel) || !channel.equals("taptap")) {
                                ToastUtils.makeText(gameActivity, "该渠道功能暂未开放!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only ORIENTATION_PORTRAIT opens the forum in portrait; landscape and
                            // undefined orientations both take the landscape branch.
                            if (gameActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                TapTapSdk.openTapTapForum(gameActivity, taptapAppId, TapTapSdk.ORIENTATION_PORTRAIT);
                            } else {
                                TapTapSdk.openTapTapForum(gameActivity, taptapAppId, TapTapSdk.ORIENTATION_LANDSCAPE);
                            }
                        } catch (ClassNotFoundException e) {
                            ToastUtils.makeText(gameActivity, "该功能暂未开放，请检查包体是否正确!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // 第三方SDK初始化
                showLoadingDialog(gameActivity, "正在初始化...");
                // The loading dialog opened just above is dismissed only in the LoginRequest
                // success handler, so it stays on screen through both init stages and login.
                new InitRequest().send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("初始化成功 code = " + code + ",message = " + message);
                        try {
                            JSONObject data = new JSONObject(message);
                            // is_online and visitor are required keys: a missing one throws and
                            // the catch shows the retry dialog. visitor is later passed to
                            // OtherLoginDialog.
                            isOnline = data.getInt("is_online");
                            visitor = data.getInt("visitor");
                            if (isOnline == 1) {
                                LogUtils.d("后台配置游戏类型开关为：网游模式");
                            } else {
                                LogUtils.d("后台配置游戏类型开关为：单机模式");
                            }

                            // 包体信息请求成功
                            JSONObject packageCfg = data.getJSONObject("package_cfg");
                            // package_cfg is required, but taptap_app_id inside it is read with
                            // optString, so a missing id does not fail init; the value is also
                            // kept under "common_app_id_key".
                            taptapAppId = packageCfg.optString("taptap_app_id");
                            SPUtils.put(gameActivity, "common_app_id_key", taptapAppId);
                            parseAppConfig(data);
                            parseChannelConfig(data);

                            // 初始化广告
                            adManager = new AdManager();
                            adManager.init(gameActivity, data);

                            // 支付回调规则
                            parsePayCallbackRule(data);

                            // The second stage is deferred until the base class signals readiness;
                            // by then payCallbackTimes has been filled from the same response.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    new KkkInitRequest().request(gameActivity, new RequestCallback() {
                                        @Override
                                        public void onSuccess(String code, String message) {
                                            LogUtils.d("KKK初始化成功：code = " + code + ",message = " + message);
                                            try {
                                                JSONObject data = new JSONObject(message);
                                                // All six keys are required; if one is missing,
                                                // fields assigned before it keep their new values,
                                                // the rest keep their old ones, and the retry dialog
                                                // appears.
                                                oneMenuConfig = data.getJSONArray("one_menu_cfg");
                                                twoMenuConfig = data.getJSONArray("two_menu_cfg");
                                                shareConfig = data.getJSONArray("share_cfg");
                                                playerNotesUrl = data.getString("player_notes_url");
                                                attentionUrl = data.getString("attention_url");
                                                evaluateUrl = data.getString("evaluate_url");
                                                // 初始化分享
                                                shareManager = new ShareHelper();
                                                shareManager.initSdk(gameActivity, data);

                                                // After menus and sharing are ready, tells the
                                                // reporter the login type is 0 (normal); login()
                                                // reports type 2 instead when LoginRequest fails
                                                // with code "1000".
                                                JSONObject object = new JSONObject();
                                                object.put("login_type", 0);
                                                object.put("login_msg", "正常登录");
                                                GameDataReporter.getInstance().reportLoginType(object.toString());
                                            } catch (Exception e) {
                                                LogUtils.e(e);
                                                showErrorDialog("KKK初始化失败", "接口数据异常，请联系技术人员!");
                                            }
                                        }

                                        @Override
                                        public void onFailure(String code, String message) {
                                            LogUtils.e("KKK初始化失败：code = " + code + ",message = " + message);
                                            showErrorDialog("KKK初始化失败", message);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showErrorDialog("初始化失败", "接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("初始化失败 code = " + code + ",message = " + message);
                        showErrorDialog("初始化失败", message);
                    }
                });
            }
        });
    }

    /**
     * Uses the menu arrays from KkkInitRequest, so it needs that stage to have finished;
     * CallRateLimiter drops rapid repeat calls so double taps do not open two screens.
     */
    @Override
    public void showMain(Activity activity) {
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }

        // The extra keys are the names KkkMainActivity reads; the arrays travel as JSON text
        // because they are passed through an Intent.
        Intent intent = new Intent(activity, KkkMainActivity.class);
        intent.putExtra("one_menus_key", oneMenuConfig.toString());
        intent.putExtra("two_menus_key", twoMenuConfig.toString());
        intent.putExtra("share_menus_key", shareConfig.toString());
        intent.putExtra("user_know_key", playerNotesUrl);
        intent.putExtra("follow_key", attentionUrl);
        intent.putExtra("comment_us_key", evaluateUrl);
        activity.startActivity(intent);
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂不开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pay(Activity activity, CommonPayInfoBean payBean) {
        // Only one order may be polled at a time: while the previous OrderPoller is running, no
        // new order is created and the player is told to restart.
        if (payChecker != null && payChecker.isRunning()) {
            ErrorDialog errorDialog = new ErrorDialog(gameActivity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
            errorDialog.show();
        } else {
            PayRequest payRequest = new PayRequest();
            // Sends the ids stored by the last successful login, so paying before login sends
            // whatever the fields currently hold.
            payRequest.setChannelUserId(channelUserId);
            payRequest.setCommonUserId(commonUserId);
            payRequest.setPayInfo(payBean);
            payRequest.send(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("code = " + code + ",message = " + message);
                    try {
                        // Every field below is read with getString, so any missing key throws, the
                        // catch shows a toast, and PayActivity is not opened.
                        JSONObject data = new JSONObject(message);

                        // 下单成功，打开支付窗口
                        String orderId = data.getString("order_id");
                        String userId = data.getString("user_id");
                        String uuid = data.getString("uuid");
                        String cpProductId = data.getString("cp_product_id");
                        String productName = data.getString("product_name");
                        String amount = data.getString("amount");
                        String amountType = data.getString("amount_type");
                        String callbackInfo = data.getString("callback_info");
                        String roleId = data.getString("role_id");
                        String roleName = data.getString("role_name");
                        String serverId = data.getString("server_id");
                        String serverName = data.getString("server_name");
                        String notifyUrl = data.getString("sdk_notify_url");
                        // The timestamp is local device time at the moment the pay URL is built,
                        // not a server value.
                        String timeStamp = String.valueOf(System.currentTimeMillis());

                        // 订单验证信息
                        payValidateBean = new CommonPayValidateBean();
                        // Kept in a field so onActivityResult can poll this exact order; each new
                        // order replaces it. The server's user_id becomes the channel user id and
                        // uuid the common user id.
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

                        // 下单
                        PayInfoBean bean = new PayInfoBean();
                        // The same order goes into PayInfoBean under rhOrderId, together with
                        // product name, timestamp and uuid; this bean only builds the pay URL.
                        bean.setRhOrderId(orderId);
                        bean.setAmount(amount);
                        bean.setAmountType(amountType);
                        bean.setProductId(cpProductId);
                        bean.setProductName(productName);
                        bean.setRoleId(roleId);
                        bean.setRoleName(roleName);
                        bean.setServerId(serverId);
                        bean.setServerName(serverName);
                        bean.setNotifyUrl(notifyUrl);
                        bean.setTimestamp(timeStamp);
                        bean.setUserId(userId);
                        bean.setUuid(uuid);

                        KkkPayRequest request = new KkkPayRequest();
                        request.setPayInfo(bean);
                        String url = request.buildPayUrl(activity);
                        Intent intent = new Intent(activity, PayActivity.class);
                        intent.putExtra("url", url);
                        // Request code 1008 is the value onActivityResult checks to recognise the
                        // return from PayActivity.
                        activity.startActivityForResult(intent, 1008);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        ToastUtils.makeText(activity, "服务器返回数据异常，下单失败!", Toast.LENGTH_SHORT).show();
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

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleBean) {
        // The request and the success handler read the inherited roleBean field, not the roleBean
        // argument.
        super.submitRoleInfo(roleBean);
        RoleReportRequest roleRequest = new RoleReportRequest();
        roleRequest.setRoleBean(this.roleBean);
        roleRequest.setChannelUserId(channelUserId);
        roleRequest.setCommonUserId(commonUserId);
        roleRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                // On success, a snapshot of the role (id, name, level, server) is stored under
                // "role_bean_key".
                RoleInfoBean bean = new RoleInfoBean();
                bean.setRoleId(KkkSdk.this.roleBean.getRoleId());
                bean.setRoleName(KkkSdk.this.roleBean.getRoleName());
                bean.setRoleLevel(KkkSdk.this.roleBean.getRoleLevel());
                bean.setServerId(KkkSdk.this.roleBean.getServerId());
                bean.setServerName(KkkSdk.this.roleBean.getServerName());
                SPUtils.putBean(activity, "role_bean_key", bean);
                LogUtils.d("角色登录打点成功");
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Channels 1 and 2 differ only in the scene int passed to shareManager (0 versus 1), and both
     * clear "wechat_sdk_inside_share". Channel 3 uses getLocalImgUrl instead of the bitmap and
     * refuses plain text. Unknown channel or type values do nothing. shareManager is created only
     * by the KKK init stage.
     */
    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfo) {
        switch (shareInfo.getShareChannel()) {
            case 1:
                SPUtils.put(activity, "wechat_sdk_inside_share", false);
                switch (shareInfo.getShareType()) {
                    case 1:
                        // 文本分享
                        shareManager.shareTextToWeChat(activity, 0, shareInfo.getContent());
                        break;
                    case 2:
                        // 图片分享
                        shareManager.shareImageToWeChat(activity, 0, shareInfo.getBitmap());
                        break;
                    case 3:
                        // 网页分享
                        shareManager.shareWebpageToWeChat(activity, 0, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl(), shareInfo.getBitmap());
                        break;
                }
                break;
            case 2:
                SPUtils.put(activity, "wechat_sdk_inside_share", false);
                switch (shareInfo.getShareType()) {
                    case 1:
                        // 文本分享
                        shareManager.shareTextToWeChat(activity, 1, shareInfo.getContent());
                        break;
                    case 2:
                        // 图片分享
                        shareManager.shareImageToWeChat(activity, 1, shareInfo.getBitmap());
                        break;
                    case 3:
                        // 网页分享
                        shareManager.shareWebpageToWeChat(activity, 1, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl(), shareInfo.getBitmap());
                        break;
                }
                break;
            case 3:
                switch (shareInfo.getShareType()) {
                    case 1:
                        // 文本分享
                        ToastUtils.makeText(activity, "QQ暂不支持纯文本分享", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 图片分享
                        shareManager.shareImageToQQ(activity, shareInfo.getLocalImgUrl());
                        break;
                    case 3:
                        // 网页分享
                        shareManager.shareWebpageToQQ(activity, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl(), shareInfo.getLocalImgUrl());
                        break;
                }
                break;
        }
    }

    @Override
    public void showAd(Activity activity, String adCode, int marginLeft, int marginTop, int width, int height) {
        // Three gates run in order: the rate limiter drops repeats silently, no network shows a
        // toast, and a null adManager (init not done or failed) shows a different toast.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }

        if (DeviceInfoUtils.isNetworkConnected(activity)) {
            if (adManager != null) {
                // The current ids, callback and role are pushed into adManager on every call, so
                // ads always use the latest login and role data.
                adManager.setCommonUserId(commonUserId);
                adManager.setChannelUserId(channelUserId);
                adManager.setCallback(apiCallBack);
                adManager.setRoleBean(roleBean);
                adManager.showAd(adCode, marginLeft, marginTop, width, height);
            } else {
                ToastUtils.makeText(activity, "广告功能尚未初始化或初始化失败!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "当前网络环境较差，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored id instead of the field, and defaults to "0" when no login has succeeded;
     * the activity argument is not used.
     */
    @Override
    public String getCommonUserId(Activity activity) {
        return (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
    }

    @Override
    public void setExtraData(Activity activity, String extraData) {
        // The extra data string is passed to the base class as a gift code, the same path
        // onGiftCode uses.
        super.redeemGiftCode(extraData);
    }

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payBean) {
        super.reportPayInfo(payBean);
    }

    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        super.reportRebate(rebateBean);
    }

    @Override
    public void exitGame(Activity activity) {
        super.exitGame();
    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "2.1.1";
    }

    @Override
    public String getChannelVersion(Activity activity) {
        return "2.1.1";
    }

    @Override
    public boolean exit(Activity activity) {
        return false;
    }

    @Override
    public void logout(Activity activity) {
        super.logout();
    }

    @Override
    public void setTrackEvent(Activity activity, String eventId, String eventInfo) {
        super.reportEvent(eventId, eventInfo);
    }

    /**
     * Lifecycle events before a successful InitRequest are dropped, because adManager is still
     * null.
     */
    @Override
    public void onStart(Activity activity) {
        if (adManager != null) {
            adManager.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (adManager != null) {
            adManager.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (adManager != null) {
            adManager.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (adManager != null) {
            adManager.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (adManager != null) {
            adManager.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to the login dialog and the ad manager whatever the request code,
        // before the pay result is checked.
        if (loginDialog != null) {
            loginDialog.handleActivityResult(requestCode, resultCode, data);
        }

        if (adManager != null) {
            adManager.onActivityResult(activity, requestCode, resultCode, data);
        }

        // Acts only when PayActivity returns RESULT_OK, an order from pay() exists, and the game
        // is in offline mode (isOnline 0); in online mode nothing happens here.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            if (payValidateBean != null && isOnline == 0) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The poller is created only after the player confirms, and from then on
                        // its isRunning state blocks pay(). Example: times [2, 4, 8] gives a delay
                        // list of [2, 4, 8] and a retry count of 3.
                        payChecker = new OrderPoller(activity, new OrderPoller.PollCallback() {
                            @Override
                            public void onResult(String result) {
                                // Whatever the poller reports is passed straight to the game as
                                // the pay result.
                                apiCallBack.payComplete(result);
                            }
                        });
                        payChecker.setValidateBean(payValidateBean);
                        payChecker.setDelays(payCallbackTimes);
                        payChecker.setMessage("订单正在处理...");
                        payChecker.setRetryCount(payCallbackCount);
                        payChecker.start();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (adManager != null) {
            adManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity){

    }

    /**
     * 保存用户信息
     *
     * @param info 用户信息
     */
    private void saveUserInfo(String info) {
        // Uses opt* readers, so missing fields become empty strings or 0 instead of failing; the
        // local channelUserId shadows the field and changes only the stored bean.
        try {
            JSONObject data = new JSONObject(info);
            String uuid = data.optString("uuid");
            String channelUserId = data.optString("user_id");
            String bindUid = data.optString("bind_uid");
            String bindUser = data.optString("bind_user");
            String guid = data.optString("guid");
            String name = data.optString("real_name");
            String identity = data.optString("id_card");
            int realNameStatus = data.optInt("real_name_status");

            UserBean bean = new UserBean();
            bean.setGuid(guid);
            bean.setUserId(channelUserId);
            bean.setBindUid(bindUid);
            bean.setBindUser(bindUser);
            bean.setBindType(data.optInt("bind_type"));
            bean.setUuid(uuid);
            bean.setName(name);
            bean.setIdentity(identity);
            bean.setRealNameStatus(realNameStatus);

            LogUtils.d("上传用户信息成功!");
            // This bean is what onLoginCheck later reads to decide whether to replay the binding
            // or show the dialog.
            SPUtils.putBean(gameActivity, "user_bean_key", bean);
        } catch (JSONException e) {
            LogUtils.e("上传用户信息：" + e);
        }
    }

    private void dismissLoginDialog() {
        // The reference is cleared only if the dialog is still showing; a dialog that was closed
        // another way stays referenced and keeps getting onActivityResult calls.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * 登录
     *
     * @param message 第三方登录结果
     * @param isAccountSwitch 是否为切换账号登录
     */
    private void login(String message, boolean isAccountSwitch) throws JSONException {
        // A malformed message throws to the caller, which shows the retry dialog; missing keys
        // only become empty strings.
        JSONObject object = new JSONObject(message);
        String bindUid = object.optString("bind_uid");
        String bindUser = object.optString("bind_user");
        String bindType = object.optString("bind_type");
        // Set from the third-party result before the request, then replaced by the server's
        // user_id on success.
        channelUserId = object.optString("user_id");
        // Sends the stored common id ("0" if none) so the server can match a returning player.
        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");

        LoginRequest request = new LoginRequest();
        request.setBindUid(bindUid);
        request.setBindType(bindType);
        request.setBindUser(bindUser);
        // The uid sent is the bind uid, not the channel user id.
        request.setUid(bindUid);
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.send(gameActivity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("融合登录成功：code = " + code + ",message = " + message);
                try {
                    // Calls the base success hook before parsing the response, so it runs even if
                    // parsing fails afterwards.
                    onLoginSuccess();
                    JSONObject data = new JSONObject(message);
                    // 记录渠道用户信息
                    channelUserId = data.getString("user_id");
                    // Both ids are kept in the fields and in SPUtils; getCommonUserId and later
                    // logins read the stored copies.
                    SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);
                    // 记录控制台用户信息
                    commonUserId = data.getString("uuid");
                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                    // 保存用户信息
                    saveUserInfo(message);
                    // 关闭等待框
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("data", data);
                    // The game's initFinish fires only here, after login, not when the init
                    // requests finish; an account switch signals changeAccount with the same code
                    // and data.
                    if (isAccountSwitch) {
                        object.put("message", "登录成功");
                        apiCallBack.changeAccount(object.toString());
                    } else {
                        object.put("message", "初始化成功");
                        apiCallBack.initFinish(object.toString());
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    showErrorDialog("登录失败", "接口数据异常，请联系技术人员!");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("融合登录失败：code = " + code + ",message = " + message);
                try {
                    // Code "1000" does not show an error: it reports login_type 2 ("不正常登录") to the
                    // reporter. Any other code shows the dialog that reruns init.
                    if (code.equals("1000")) {
                        JSONObject object = new JSONObject();
                        object.put("login_type", 2);
                        object.put("login_msg", "不正常登录");
                        GameDataReporter.getInstance().reportLoginType(object.toString());
                    } else {
                        showErrorDialog("登录失败", message);
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        });
    }

    /**
     * 弹出登录弹窗
     */
    private void showLoginDialog() {
        // Each call builds a new dialog with the visitor flag from InitRequest and the loginType
        // from the last onLoginCheck, replacing the previous reference.
        loginDialog = new OtherLoginDialog(gameActivity, visitor, loginType);
        loginDialog.show();
    }

    /**
     * 解析支付回调规则
     */
    private void parsePayCallbackRule(JSONObject data) throws JSONException {
        // pay_callback_rule and its times array are required; a non-integer entry throws, which
        // makes InitRequest fail into the retry dialog.
        JSONObject payCallbackRule = data.getJSONObject("pay_callback_rule");
        JSONArray payCallbackTimesArray = payCallbackRule.getJSONArray("times");
        payCallbackTimes = new ArrayList<>();
        // The count is the array length: an empty array gives an empty delay list and a retry
        // count of 0.
        payCallbackCount = payCallbackTimesArray.length();
        for (int i = 0; i < payCallbackTimesArray.length(); ++i) {
            int time = payCallbackTimesArray.getInt(i);
            payCallbackTimes.add(time);
        }
    }

    /**
     * Used for both init and login failures: confirming dismisses the dialog and reruns the whole
     * init, including the permission step and both requests.
     */
    private void showErrorDialog(String title, String msg) {
        MessageDialog dialog = new MessageDialog(gameActivity, title, msg);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 重新初始化
                init(gameActivity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    /**
     * 显示等待框
     */
    private void showLoadingDialog(Context context, String msg) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // The builder is created on every call, but only used when no dialog is held, so a dialog
        // that is still held keeps the message it was first built with.
        if (loadingDialog == null) {
            loadingDialog = builder.create();
        }
        loadingDialog.show();
    }

    /**
     * 关闭等待框
     */
    private void dismissLoadingDialog() {
        // Clearing the reference after dismissing lets the next showLoadingDialog build a new
        // dialog with its own message.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
