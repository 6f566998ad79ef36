/*
 * Connects the game's common SDK interface to the Matrix channel SDK for login, payment and stats,
 * and to TorchAd for ads. init asks the server for configuration, builds the ad scene table when
 * ads are on, and then binds Matrix to the game activity with a callback that starts login or an
 * account switch. A channel login is reported to the server, whose user ids are saved to
 * preferences; that success sets initialized and tells the game that init finished or the account
 * changed. pay, showMain and submitRoleInfo need initialized, showAd needs the scene table, and
 * all four drop calls that CallRateLimiter treats as repeats. A failure in init or login shows an
 * alert whose confirm button runs init again, and activity lifecycle events are passed on to
 * Matrix.
 */
package com.veldeza.game.common.channels.qihoo.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.AppUtils;
import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.ak.torch.shell.TorchAd;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.request.RoleLevelRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the channel state built up by init and login. gameActivity, initBean, apiCallBack,
 * isOnline, roleBean and the two user ids are inherited fields. initialized turns true only when
 * the server accepts a login report, and turns false after any init or login failure.
 */
public class QihooChannel extends BaseSdk implements ChannelApi {

    //登录上报是否成功
    private boolean initialized;
    //横竖屏
    private boolean landscape;
    //调试开关
    private boolean debug;
    //广告状态，1表示开启
    private int adStatus;
    /**
     * Read from the init reply only when ad_status is 1, and otherwise left at its zero default.
     * showAd passes it unchanged to the ad helper and to the pre-play report.
     */
    private int expand;

    /**
     * Stays null unless an init reply has ad_status 1, so until then showAd shows its init-failure
     * toast. Each init with ads on builds a new map.
     */
    private Map<String, CommonSceneBean> sceneMap;
    /**
     * Created lazily by showAd and then reused, with the current scene, for every later scene.
     */
    private QihooAdManager adHelper;

    /**
     * Matrix gets the Application here. It is given the activity only later, inside init, through
     * Matrix.setActivity.
     */
    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        Matrix.initInApplication(application);
    }

    /**
     * All the work runs in the permission callback. After onGranted it reads the orientation,
     * fetches and parses the server config, sets up ads if they are enabled and binds Matrix.
     * showAlert calls this same method to retry, with the stored initBean and callback.
     */
    @Override
    public void init(final Activity activity, CommonInitBean initBean, final CommonSDKApiCallBack callBack) {
        //调用父类方法
        super.init(activity, initBean, callBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                // landscape is true only when the orientation is 2. Every Matrix intent built
                // later carries it as screen_orientation.
                landscape = QihooChannel.this.initBean.getOrientation() == 2;

                //请求服务器初始化接口
                InitRequest initRequest = new InitRequest();
                initRequest.send(QihooChannel.this.gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            parseAppConfig(jsonObject);
                            parseChannelConfig(jsonObject);

                            // is_online and ad_status are required. getInt throws if either is
                            // missing, and the catch skips runAfterInit, so Matrix never gets the
                            // activity and no login can start.
                            isOnline = jsonObject.getInt("is_online");
                            if (isOnline == 0) {
                                LogUtils.d("后台配置游戏类型开关为：单机模式");
                            } else {
                                LogUtils.d("后台配置游戏类型开关为：网游模式");
                            }

                            adStatus = jsonObject.getInt("ad_status");
                            // Ad setup happens only here. With any other ad_status, expand,
                            // TorchAd and sceneMap are left as they were.
                            if (adStatus == 1) {
                                //如果为1则广告模块开启，否则关闭
                                expand = jsonObject.getInt("expand");
                                JSONObject adCfg = jsonObject.getJSONObject("ad_cfg");
                                String appKey = adCfg.optString("app_key");
                                TorchAd.initSdk(QihooChannel.this.gameActivity, appKey, debug, debug);

                                JSONArray sceneArray = jsonObject.getJSONArray("scene_cfg");
                                sceneMap = new HashMap<>();
                                // Each scene entry needs all four keys, and orientation must be an
                                // integer. One bad entry sends the whole parse to the catch, so
                                // runAfterInit is skipped for that attempt.
                                for (int i = 0; i < sceneArray.length(); i++) {
                                    JSONObject object = sceneArray.getJSONObject(i);
                                    String cpSceneId = object.getString("cp_scene_id");
                                    String sceneId = object.getString("scene_id");
                                    String type = object.getString("ad_type");
                                    int orientation = object.getInt("orientation");
                                    CommonSceneBean bean = new CommonSceneBean();
                                    bean.setSceneId(sceneId.trim());
                                    bean.setType(type);
                                    bean.setCpSceneId(cpSceneId.trim());
                                    bean.setOrientation(orientation);
                                    // The trimmed cp_scene_id is the key, as the bean holds it.
                                    // showAd looks up the caller's string unchanged. A duplicate
                                    // cp_scene_id replaces the earlier entry.
                                    sceneMap.put(cpSceneId.trim(), bean);
                                }
                            }

                            // Matrix is bound only after the whole reply has parsed.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    Matrix.setActivity(QihooChannel.this.gameActivity, new CPCallBackMgr.MatrixCallBack() {
                                        @Override
                                        public void execute(Context context, int function, String callbackInfo) {
                                            // Only two function codes do anything: 258 opens
                                            // switchAccount and 2091 opens startLogin. Any other
                                            // code from Matrix is ignored.
                                            if (function == 258) {
                                                //切换账号
                                                switchAccount();
                                            } else if (function == 2091) {
                                                //登录
                                                startLogin();
                                            }
                                        }
                                    }, debug);
                                }
                            });
                        } catch (JSONException e) {
                            // Any parse failure clears initialized and offers a retry through
                            // showAlert.
                            LogUtils.e(e);
                            initialized = false;
                            showAlert("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // A failed server init request also ends in the retry alert, and it shows
                        // the server's message.
                        initialized = false;
                        LogUtils.e("code = " + code + ",message = " + message);
                        showAlert("提示", "融合服务器初始化接口：" + message);
                    }
                });
            }
        });
    }

    @Override
    public void setExtraData(Activity activity, String giftCode) {
        // The extra data string is treated only as a gift code and goes to the base class.
        super.redeemGiftCode(giftCode);
    }

    /**
     * 登录
     */
    private void startLogin() {
        // Opens the Matrix container for login. The result is handled as a fresh login, so success
        // ends in initFinish rather than changeAccount.
        Intent intent = new Intent(gameActivity, ContainerActivity.class);
        intent.putExtra("function_code", 257);
        intent.putExtra("screen_orientation", landscape);
        Matrix.execute(gameActivity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtils.d("正常登录回调");
                handleLoginResult(data, false);
            }
        });
    }

    /**
     * Used by both login and account switch. The reply must be JSON with an errno and a data
     * object. data is read before errno is checked, so a failing reply with no data gets the
     * data-error alert, not the login-failed one. For example,
     * {"errno":0,"data":{"access_token":"t"}} goes on to the server login report, while
     * {"errno":1,"data":{}} shows the login-failed alert.
     */
    private void handleLoginResult(String data, boolean isSwitchAccount) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int errno = jsonObject.getInt("errno");
            JSONObject ext = jsonObject.getJSONObject("data");
            if (errno == 0) {
                // A successful reply without data.access_token lands in the catch with the
                // data-error alert.
                String accessToken = ext.getString("access_token");
                //登录成功，进行登录上报接口
                channelUserId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "");
                // A first login has no saved id, so a random UUID is sent instead. The user_id in
                // the server reply then replaces it and is saved.
                if (TextUtils.isEmpty(channelUserId)) {
                    channelUserId = UUID.randomUUID().toString();
                }
                // "0" is the default when no common user id has been stored yet. getCommonUserId reads
                // the same key with the same default.
                commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setChannelUserId(channelUserId);
                loginRequest.setCommonUserId(commonUserId);
                loginRequest.setAccessToken(accessToken);
                loginRequest.send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            // onLoginSuccess runs before the reply is parsed. It still fires when
                            // the parse that follows fails and the alert retries init.
                            onLoginSuccess();
                            JSONObject resultObj = new JSONObject(message);
                            channelUserId = resultObj.getString("user_id");
                            commonUserId = resultObj.getString("uuid");
                            // Both ids are persisted, so the next login and getCommonUserId start from
                            // the server's values.
                            SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                            SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);

                            // initialized is set to true only here. This is what lets pay,
                            // showMain and submitRoleInfo go ahead.
                            initialized = true;
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("data", resultObj);
                            // The game hears about a finished init only after a channel login and
                            // a server login report have both succeeded. A switch reports
                            // changeAccount instead.
                            if (isSwitchAccount) {
                                object.put("message", "登录成功");
                                apiCallBack.changeAccount(object.toString());
                            } else {
                                object.put("message", "初始化成功");
                                apiCallBack.initFinish(object.toString());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            initialized = false;
                            showAlert("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        initialized = false;
                        LogUtils.e("code = " + code + ",message = " + message);
                        showAlert("提示", "融合服务器登录接口：" + message);
                    }
                });
            } else {
                // A non-zero errno from the channel shows the login-failed alert, and confirming
                // it restarts init.
                initialized = false;
                //登录出错了，在这里进行提示
                showAlert("提示", "360渠道登录失败!");
            }
        } catch (Exception e) {
            LogUtils.e(e);
            initialized = false;
            showAlert("提示", "360渠道登录接口数据异常，请联系技术人员!");
        }
    }

    /**
     * 切换账号api
     */
    private void switchAccount() {
        // The result is passed on flagged as a switch, so success calls changeAccount with the
        // message text for a successful login.
        Intent intent = new Intent(gameActivity, ContainerActivity.class);
        intent.putExtra("screen_orientation", landscape);
        intent.putExtra("function_code", 258); // 切换账号
        Matrix.invokeActivity(gameActivity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtils.d("切换账号回调");
                handleLoginResult(data, true);
            }
        });
    }

    /**
     * Every failure alert retries. Dismissing it runs the three-argument init again with the
     * stored initBean and apiCallBack, so the whole init path repeats, including the server init
     * request once onGranted fires. A login failure therefore restarts init, not only the login.
     */
    private void showAlert(String title, String content) {
        final MessageDialog dialog = new MessageDialog(gameActivity, title, content);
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
    public void showFAQS(Activity activity) {
        // FAQ is not offered. The call only shows the not-yet-available toast.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void logout(Activity activity) {
        // Logout is not offered either. It shows the same toast and does not touch initialized or
        // the saved ids.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a server order first, then opens the Matrix payment screen with the order data from
     * the reply. The game is told only about a successful payment, through payComplete.
     */
    @Override
    public void pay(Activity activity, final CommonPayInfoBean payInfo) {
        // A call that the limiter treats as a repeat returns silently, with no toast. showMain,
        // submitRoleInfo and showAd use the same guard.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        if (initialized) {
            PayRequest request = new PayRequest();
            request.setChannelUserId(channelUserId);
            request.setCommonUserId(commonUserId);
            request.setPayInfo(payInfo);
            request.send(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("code = " + code + ",message = " + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        JSONObject data = jsonObject.getJSONObject("ext");
                        // The token_id and order_token values are read but not kept. These calls
                        // only make both keys required, so a reply without either ends in the
                        // order-data toast.
                        data.getString("token_id");
                        data.getString("order_token");
                        // Kept final so the payment result callback can return the server's
                        // order_id to the game.
                        final String orderId = jsonObject.getString("order_id");

                        String qihooUserId = data.getString("user_id");
                        String amount = data.getString("amount");
                        String productName = data.getString("product_name");
                        String productId = data.getString("product_id");
                        String notifyUrl = jsonObject.getString("sdk_notify_url");
                        String appName = AppUtils.getAppName(activity);
                        String appUserName = data.getString("app_uname");
                        String appUserId = data.getString("app_uid");
                        // The two extension fields are optional and become empty strings when
                        // missing. Every other field is required.
                        String appExt1 = data.optString("app_ext1");
                        String appExt2 = data.optString("app_ext2");
                        String appOrderId = data.getString("app_order_id");

                        final Bundle paramBundle = new Bundle();
                        paramBundle.putBoolean("screen_orientation", landscape);

                        // 360账号ID
                        paramBundle.putString("qihoo_user_id", qihooUserId);
                        // 商品总金额
                        paramBundle.putString("amount", amount);
                        // 商品名称
                        paramBundle.putString("product_name", productName);
                        // 商品id
                        paramBundle.putString("product_id", productId);
                        // 服务器回调接口
                        paramBundle.putString("notify_uri", notifyUrl);
                        // app名称
                        paramBundle.putString("app_name", appName);
                        // app用户名称
                        paramBundle.putString("app_user_name", appUserName);
                        // app用户ID
                        paramBundle.putString("app_user_id", appUserId);
                        // 扩展信息
                        paramBundle.putString("app_ext_1", appExt1);
                        // 扩展信息
                        paramBundle.putString("app_ext_2", appExt2);
                        // app用户的订单号
                        paramBundle.putString("app_order_id", appOrderId);

                        // Pay type 1 gives function code 1036 and type 2 gives 1035. Any other
                        // value, for example 0 or 3, gives 1025.
                        if (payInfo.getPayType() == 1) {
                            paramBundle.putInt("function_code", 1036);
                        } else if (payInfo.getPayType() == 2) {
                            paramBundle.putInt("function_code", 1035);
                        } else {
                            paramBundle.putInt("function_code", 1025);
                        }

                        Intent intent = new Intent(activity, ContainerActivity.class);
                        intent.putExtras(paramBundle);

                        Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
                            @Override
                            public void onFinished(String data) {
                                LogUtils.d("data = " + data);
                                try {
                                    JSONObject joRes = new JSONObject(data);
                                    // optInt returns 0 when error_code is missing, so such a reply
                                    // counts as success. The game then gets
                                    // {"code":0,"order_id":...}.
                                    int errorCode = joRes.optInt("error_code");
                                    String errorMsg = joRes.optString("error_msg");
                                    if (errorCode == 0) {
                                        JSONObject object = new JSONObject();
                                        object.put("code", errorCode);
                                        object.put("order_id", orderId);
                                        apiCallBack.payComplete(object.toString());
                                    } else {
                                        // A failure only shows a toast, and apiCallBack is not
                                        // called.
                                        ToastUtils.makeText(activity, ("errorCode = " + errorCode + ", errorMsg = " + errorMsg), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                    ToastUtils.makeText(activity, "360渠道支付回调数据异常，请联系技术人员!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        LogUtils.e(e);
                        ToastUtils.makeText(activity, "融合服务器下单接口数据异常，请联系技术人员!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    // When the server order request fails, the player sees only the server's
                    // message, and the payment screen never opens.
                    ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            ToastUtils.makeText(activity, "初始化失败，请重启应用!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean bean) {
        // Pay info, rebate, exit and tracking events go straight to the base class reports, and
        // the Matrix SDK is not involved.
        super.reportPayInfo(bean);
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
    public void showMain(Activity activity) {
        // Opens the Matrix container only after login. No callback is passed, so whatever that
        // screen returns is ignored.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        if (initialized) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("screen_orientation", landscape);
            bundle.putInt("function_code", 2090);
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtras(bundle);
            Matrix.invokeActivity(activity, intent, null);
        } else {
            ToastUtils.makeText(activity, "初始化失败，请重启应用!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setTrackEvent(Activity activity, String eventName, String eventValue) {
        super.reportEvent(eventName, eventValue);
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleData) {
        // The base class gets every call, even ones the rate limiter then drops below.
        super.submitRoleInfo(roleData);
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        if (initialized) {
            final String serverId = roleData.getServerId();
            final String serverName = roleData.getServerName();
            final String roleId = roleData.getRoleId();
            final String roleName = roleData.getRoleName();
            final String roleLevel = roleData.getRoleLevel();
            final String professionid = roleData.getProfessionid();
            final String profession = roleData.getProfession();
            String gender = roleData.getGender();
            String power = roleData.getPowerNum();
            String vipLevel = roleData.getVipLevel();

            // The balance is sent as a JSON array holding one object. If a put fails, the
            // exception is only logged and the array is sent as it is.
            JSONArray balanceArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("balanceid", roleData.getBalanceid());
                jsonObject.put("balancename", roleData.getBalancename());
                jsonObject.put("balancenum", roleData.getBalance());
                balanceArray.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            String partyName = roleData.getPartyname();
            String partyRoleId = roleData.getPartyroleid();
            String partyId = roleData.getPartyid();
            String partyRoleName = roleData.getPartyrolename();

            // It is final because the request callbacks fill in "type" later. The last four
            // entries always carry fixed values.
            final HashMap<String, String> statMap = new HashMap<String, String>();
            statMap.put("zoneid", serverId);
            statMap.put("zonename", serverName);
            statMap.put("roleid", roleId);
            statMap.put("rolename", roleName);
            statMap.put("rolelevel", roleLevel);
            statMap.put("professionid", professionid);
            statMap.put("profession", profession);
            statMap.put("gender", gender);
            statMap.put("power", power);
            statMap.put("vip", vipLevel);
            statMap.put("balance", balanceArray.toString());
            statMap.put("partyname", partyName);
            statMap.put("partyroleid", partyRoleId);
            statMap.put("partyid", partyId);
            statMap.put("partyrolename", partyRoleName);
            statMap.put("professionroleid", "0");
            statMap.put("professionrolename", "无");
            statMap.put("friendlist", "无");
            statMap.put("ranking", "无");

            // Role type 3 reports exitServer to Matrix right away. Type 2 sends a level request to
            // the server first. Any other value sends a role report, and the server reply decides
            // the stat type.
            switch (roleData.getType()) {
                default:
                    RoleReportRequest request = new RoleReportRequest();
                    request.setRoleBean(roleBean);
                    request.setChannelUserId(channelUserId);
                    request.setCommonUserId(commonUserId);
                    request.send(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("code = " + code + ",message = " + message);
                            String tip;
                            try {
                                JSONObject object = new JSONObject(message);
                                // A server type of 1 marks the event as createRole. Any other
                                // value, including a reply without type where optInt gives 0,
                                // marks it as enterServer.
                                int type = object.optInt("type");
                                if (type == 1) {
                                    tip = "创建角色打点成功";
                                    statMap.put("type", "createRole");
                                } else {
                                    tip = "角色登录打点成功";
                                    statMap.put("type", "enterServer");
                                }
                                LogUtils.d(tip);
                                Matrix.statEventInfo(activity, statMap);
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                // Exiting a server makes no server request, and Matrix gets the stat at once.
                case 3:
                    statMap.put("type", "exitServer");
                    Matrix.statEventInfo(activity, statMap);
                    break;
                // The level-up stat goes to Matrix only after the server accepts the level
                // request. If the request fails, the player sees a toast and Matrix gets no stat.
                case 2:
                    statMap.put("type", "levelUp");
                    RoleLevelRequest levelRequest = new RoleLevelRequest();
                    levelRequest.setRoleBean(roleBean);
                    levelRequest.setChannelUserId(channelUserId);
                    levelRequest.setCommonUserId(commonUserId);
                    levelRequest.send(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("角色升级打点成功");
                            Matrix.statEventInfo(activity, statMap);
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        } else {
            ToastUtils.makeText(activity, "初始化失败，请重启应用!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sharing is not supported, and the call does nothing.
     */
    @Override
    public void share(Activity activity, CommonShareInfoBean bean) {
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // When isOnline is 0, which init logs as single-player mode, the first version string is
        // returned. Any other value gives the second.
        if (isOnline == 0) {
            return "1002.1.8(690)";
        }
        return "2.1.4(678)";
    }

    @Override
    public String getChannelVersion(Activity activity) {
        return "2.1.1";
    }

    @Override
    public void showAd(Activity activity, String cpSceneId, int posX, int posY, int width, int height) {
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        // The two toasts separate two cases: ads not set up at all, and a scene id with no entry
        // in the table.
        if (sceneMap != null && sceneMap.size() > 0) {
            final CommonSceneBean bean = sceneMap.get(cpSceneId);
            if (bean != null) {
                // Only the first call that finds a scene builds the helper. Every call then gives
                // it this scene bean, the user ids, expand, role, callback and posX/posY.
                if (adHelper == null) {
                    adHelper = new QihooAdManager(activity);
                }
                adHelper.setSceneBean(bean);
                adHelper.setChannelUserId(channelUserId);
                adHelper.setCommonUserId(commonUserId);
                adHelper.setExpand(expand);
                adHelper.setRoleBean(roleBean);
                adHelper.setApiCallBack(apiCallBack);
                adHelper.setPosX(posX);
                adHelper.setPosY(posY);
                AdReportRequest adRequest = new AdReportRequest();
                adRequest.setChannelUserId(channelUserId);
                adRequest.setCommonUserId(commonUserId);
                adRequest.setRoleBean(roleBean);
                adRequest.setExpand(expand);
                adRequest.setSceneBean(bean);
                // The pre-play report's result is only logged. The ad starts right away without
                // waiting for the reply.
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
                // 按后台配置的广告类型播放
                if (bean.getType().equals("1")) {
                    adHelper.showVideoAd(bean.getSceneId());
                } else if (bean.getType().equals("2")) {
                    adHelper.showInterstitialAd(bean.getSceneId());
                } else if (bean.getType().equals("4")) {
                    adHelper.showBanner(bean.getSceneId());
                }
            } else {
                ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系ExampleCo技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean exit(Activity activity) {
        // Opens the Matrix exit screen and returns true at once, before the player has chosen
        // anything.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", landscape);
        bundle.putInt("function_code", 2050);
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtils.d("data = " + data);
                // which 为 2 时结束进程
                try {
                    JSONObject object = new JSONObject(data);
                    int which = object.getInt("which");
                    // Only a which value of 2 ends the process. Any other value leaves the game
                    // running. A reply without which is only logged.
                    if (which == 2) {
                        System.exit(0);
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        });
        return true;
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads preferences directly, so it returns "0" before the first server login and the last
        // saved uuid after it.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // This and the lifecycle methods below pass the same activity to the matching Matrix call.
        Matrix.onNewIntent(activity, intent);
    }

    @Override
    public void onStart(Activity activity) {
        Matrix.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Matrix.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Matrix.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Matrix.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Matrix.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The ad helper exists only if showAd has found a scene, so it is destroyed only in that
        // case.
        Matrix.destroy(activity);
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results go to Matrix unchanged, with all request codes included.
        Matrix.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Permission results are not handled in this class.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
