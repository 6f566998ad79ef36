/*
 * Connects the game's common channel calls to the Meizu game SDK, with one flow for offline
 * (standalone) games and one for online games. Init runs a chain of callbacks: the base permission
 * step, then a config request to the fusion server, then parsing of is_online, the package app id
 * and key and the optional ad scenes, then Meizu platform init and login, then a server login
 * whose result goes to the game through initFinish. The parsed mode in isOnline later decides how
 * pay, role reporting, exit and the version string behave. The channel and common user ids set at
 * login are reused by pay, role reports and ads. Every init failure opens a dialog whose confirm
 * button starts the whole chain again.
 */
package com.veldeza.game.common.channels.meizu.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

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
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameRoleInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.online.core.MzGameBarPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are written while an init response is handled and read later by pay, showAd and the
 * lifecycle hooks, so those methods expect init to have finished first.
 */
public class MeizuSdkAdapter extends BaseSdk implements ChannelApi {

    /**
     * Both come from package_cfg and are passed to the offline or online platform init. Each
     * retried init overwrites them.
     */
    private String appId, appKey;
    /**
     * adStatus holds ad_status, and only the value 1 turns ads on. expandFlag is read only in that
     * case and otherwise keeps its earlier value, which starts at 0. showAd passes it to both the
     * ad manager and the ad report.
     */
    private int adStatus, expandFlag;
    /**
     * Created only in the ad branch of init, so it stays null when ads are off. onDestroy checks
     * it for null for that reason.
     */
    private MeizuVideoChannel adManager;
    /**
     * Maps cp_scene_id to its scene. It stays null until an init with ads on, and showAd treats
     * null or empty as "ads not initialised".
     */
    private Map<String, CommonSceneBean> sceneBeans;

    private MzGameBarPlatform gameBarPlatform; // 游戏悬浮窗控制（单机游戏可忽略此部分）

    /**
     * Adds nothing to the base setup. Meizu platform init happens later, inside init, once the
     * server config is known.
     */
    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    /**
     * Runs asynchronously and returns at once. The game hears back only through
     * apiCallBack.initFinish, after a Meizu login result (or never, if the online cancel or logout
     * branch kills the process). showDialog calls this method again to retry.
     */
    @Override
    public void init(final Activity activity, CommonInitBean commonInitBean, CommonSDKApiCallBack commonSdkApiCallback) {
        super.init(activity, commonInitBean, commonSdkApiCallback, new PermissionCallback() {
            @Override
            public void onGranted() {
                // 初始化融合服务器
                new InitRequest().send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String data) {
                        // 响应中含有渠道 app_key，只记录返回码
                        LogUtils.d("code = " + code);
                        // A JSONException from anywhere between here and runAfterInit is caught at
                        // the end and shown as a retry dialog, so a missing key stops init before
                        // any Meizu call.
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The inherited config parsers receive the whole response before any
                            // field of this class is read from it.
                            parseAppConfig(jsonObject);
                            parseChannelConfig(jsonObject);
                            // 游戏包配置
                            JSONObject packageJsonObject = jsonObject.getJSONObject("package_cfg");
                            // isOnline has to be set here, before runAfterInit. The login branch
                            // below reads it, and so do pay, submitRoleInfo, exit and
                            // getSdkVersion. A value of 0 takes the offline path in init, and any
                            // other value takes the online path.
                            isOnline = jsonObject.getInt("is_online");
                            // Required even when ads are unused. org.json's getInt also accepts a
                            // numeric string such as "1".
                            adStatus = jsonObject.getInt("ad_status");
                            appId = packageJsonObject.getString("app_id");
                            appKey = packageJsonObject.getString("app_key");
                            // 广告
                            if (adStatus == 1) {
                                JSONObject adJsonObject = jsonObject.getJSONObject("ad_cfg");
                                String adAppId = adJsonObject.getString("app_id");
                                // The expand flag is read from the top-level object, not from
                                // ad_cfg.
                                expandFlag = jsonObject.getInt("expand");
                                JSONArray sceneJsonArray = jsonObject.getJSONArray("scene_cfg");
                                // A fresh map on each ad-enabled init, so scenes from an earlier
                                // config do not survive a retry.
                                sceneBeans = new HashMap<>();
                                // For example,
                                // {"cp_scene_id":"reward","scene_id":"s1","ad_type":"1","orientation":1}
                                // becomes the entry "reward", holding a bean with sceneId "s1",
                                // type "1" and orientation 1.
                                for (int i = 0; i < sceneJsonArray.length(); i++) {
                                    JSONObject sceneObject  = sceneJsonArray.getJSONObject(i);
                                    String cpSceneId = sceneObject.getString("cp_scene_id");
                                    String sceneId = sceneObject.getString("scene_id");
                                    String type = sceneObject.getString("ad_type");
                                    int orientation = sceneObject.getInt("orientation");
                                    CommonSceneBean sceneBean = new CommonSceneBean();
                                    // Only the two ids are trimmed. The type string is stored
                                    // unchanged, and showAd compares it to "1".
                                    sceneBean.setSceneId(sceneId.trim());
                                    sceneBean.setType(type);
                                    sceneBean.setCpSceneId(cpSceneId.trim());
                                    sceneBean.setOrientation(orientation);
                                    // A repeated cp_scene_id replaces the earlier entry, so the
                                    // last scene in the array wins.
                                    sceneBeans.put(cpSceneId, sceneBean);
                                }
                                // The ad SDK gets the app id from ad_cfg, which is separate from
                                // the package app_id used for login.
                                adManager = new MeizuVideoChannel(gameActivity);
                                adManager.initSdk(adAppId);
                            }
                            // The channel SDK is initialised and logged in only once runAfterInit
                            // reports ready, which happens after the server config has been
                            // parsed.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    if (isOnline == 0) { // 单机模式
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");
                                        // The offline platform class is the one imported by its
                                        // simple name. init must run before login, and both use
                                        // the package app id and key parsed above.
                                        MzGameCenterPlatform.init(gameActivity, appId, appKey);
                                        MzGameCenterPlatform.login(gameActivity, new MzLoginListener() {
                                            @Override
                                            public void onLoginResult(int loginResultCode, MzAccountInfo mzAccountInfo, String message) {
                                                // Result code 0 goes on to the server login. Codes 2
                                                // and -1 finish init for the game with that code and
                                                // no data. Any other code opens the retry dialog.
                                                switch (loginResultCode) {
                                                    case 0:
                                                        // channelUserId is an inherited field that pay, role
                                                        // reports and showAd read later.
                                                        channelUserId = mzAccountInfo.getUid(); // 魅族用户id
                                                        String token = mzAccountInfo.getSession(); // 用户token

                                                        // Sends the id stored by the previous login, or "0"
                                                        // on a first launch, so the server can match the
                                                        // returning user.
                                                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                                                        LoginRequest loginRequest = new LoginRequest();
                                                        loginRequest.setChannelUserId(channelUserId);
                                                        loginRequest.setCommonUserId(commonUserId);
                                                        loginRequest.setToken(token);
                                                        // A second server round trip, and its success is
                                                        // what finally completes init.
                                                        loginRequest.send(gameActivity, new RequestCallback() {
                                                            @Override
                                                            public void onSuccess(String code, String data) {
                                                                LogUtils.d("code = " + code + ",message = " + data);
                                                                try {
                                                                    // Runs before the response is parsed. If "uuid" is
                                                                    // missing, the login hook has already run when the
                                                                    // retry dialog appears.
                                                                    onLoginSuccess();
                                                                    JSONObject jsonObject = new JSONObject(data);
                                                                    // The server uuid replaces both the in-memory id and
                                                                    // the stored one, which getCommonUserId returns from
                                                                    // then on.
                                                                    commonUserId = jsonObject.getString("uuid");
                                                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                                    // The game receives {"code": <server code>,
                                                                    // "message": ..., "data": <server login object>}.
                                                                    // Here code is the server's code string, not a
                                                                    // number.
                                                                    JSONObject resultJsonObject = new JSONObject();
                                                                    resultJsonObject.put("code", code);
                                                                    resultJsonObject.put("message", "初始化成功");
                                                                    resultJsonObject.put("data", jsonObject);

                                                                    ToastUtils.makeText(gameActivity, "初始化成功", Toast.LENGTH_SHORT).show();
                                                                    // In offline mode the platform's onActivityCreate
                                                                    // runs just before every initFinish, in this branch
                                                                    // and in the 2 and -1 branches. The online branch
                                                                    // never calls it.
                                                                    MzGameCenterPlatform.onActivityCreate(gameActivity);
                                                                    apiCallBack.initFinish(resultJsonObject.toString());
                                                                } catch (Exception e) {
                                                                    LogUtils.e(e);
                                                                    showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(String errorCode, String errorMsg) {
                                                                LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                                                                showDialog("提示", "融合服务器登录接口：" + errorMsg);
                                                            }
                                                        });
                                                        break;
                                                    // For example, the game receives
                                                    // {"code":2,"message":...} without a data field, and
                                                    // commonUserId keeps the value read from storage.
                                                    case 2:
                                                        ToastUtils.makeText(gameActivity, "取消登录", Toast.LENGTH_SHORT).show();
                                                        try {
                                                            JSONObject resultJsonObject = new JSONObject();
                                                            resultJsonObject.put("code", 2);
                                                            resultJsonObject.put("message", "取消登录");
                                                            MzGameCenterPlatform.onActivityCreate(gameActivity);
                                                            apiCallBack.initFinish(resultJsonObject.toString());
                                                        } catch (Exception e) {
                                                            LogUtils.e(e);
                                                        }
                                                        break;
                                                    // Same shape as the code 2 branch, with code -1 and
                                                    // its own message.
                                                    case -1:
                                                        ToastUtils.makeText(gameActivity, "退出登录", Toast.LENGTH_SHORT).show();
                                                        try {
                                                            JSONObject resultJsonObject = new JSONObject();
                                                            resultJsonObject.put("code", -1);
                                                            resultJsonObject.put("message", "退出登录");
                                                            MzGameCenterPlatform.onActivityCreate(gameActivity);
                                                            apiCallBack.initFinish(resultJsonObject.toString());
                                                        } catch (Exception e) {
                                                            LogUtils.e(e);
                                                        }
                                                        break;
                                                    // Confirming the dialog restarts from the permission
                                                    // step, not only the Meizu login.
                                                    default:
                                                        showDialog("提示", "魅族渠道单机SDK登录失败!");
                                                        break;
                                                }
                                            }
                                        });
                                    } else { // 网游模式
                                        // The game bar exists only in online mode. It is created
                                        // before the SDK init and login, and the pause, resume and
                                        // destroy hooks null-check it because it stays null in
                                        // offline mode. A retried init destroys the previous one.
                                        if (gameBarPlatform != null) {
                                            // Releases the bar from an earlier init before a new
                                            // one replaces the field.
                                            gameBarPlatform.onActivityDestroy();
                                        }
                                        gameBarPlatform = new MzGameBarPlatform(gameActivity, 3);
                                        gameBarPlatform.onActivityCreate();
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");
                                        // Fully qualified because the offline platform class is
                                        // imported under the same simple name.
                                        com.meizu.gamesdk.online.core.MzGameCenterPlatform.init(gameActivity, appId, appKey);
                                        com.meizu.gamesdk.online.core.MzGameCenterPlatform.login(gameActivity, new MzLoginListener() {
                                            @Override
                                            public void onLoginResult(int loginResultCode, MzAccountInfo mzAccountInfo, String message) {
                                                // Same result codes as the offline branch, but 2 and
                                                // -1 end the app here instead of reporting to the
                                                // game.
                                                switch (loginResultCode) {
                                                    case 0:
                                                        channelUserId = mzAccountInfo.getUid(); // 魅族用户id
                                                        String token = mzAccountInfo.getSession(); // 用户token

                                                        // Same stored-id lookup as the offline branch, with
                                                        // "0" on a first launch.
                                                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                                                        LoginRequest loginRequest = new LoginRequest();
                                                        loginRequest.setChannelUserId(channelUserId);
                                                        loginRequest.setCommonUserId(commonUserId);
                                                        loginRequest.setToken(token);
                                                        loginRequest.send(gameActivity, new RequestCallback() {
                                                            @Override
                                                            public void onSuccess(String code, String data) {
                                                                LogUtils.d("code = " + code + ",message = " + data);
                                                                try {
                                                                    // Like the offline path, the login hook runs before
                                                                    // "uuid" is parsed from the response.
                                                                    onLoginSuccess();
                                                                    JSONObject jsonObject = new JSONObject(data);
                                                                    commonUserId = jsonObject.getString("uuid");
                                                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                                    JSONObject resultJsonObject = new JSONObject();
                                                                    resultJsonObject.put("code", code);
                                                                    resultJsonObject.put("message", "初始化成功");
                                                                    resultJsonObject.put("data", jsonObject);

                                                                    ToastUtils.makeText(gameActivity, "初始化成功", Toast.LENGTH_SHORT).show();
                                                                    // Unlike the offline branch, there is no
                                                                    // onActivityCreate here, because the game bar
                                                                    // created above handles the activity lifecycle.
                                                                    apiCallBack.initFinish(resultJsonObject.toString());
                                                                } catch (Exception e) {
                                                                    LogUtils.e(e);
                                                                    showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(String errorCode, String errorMsg) {
                                                                LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                                                                showDialog("提示", "融合服务器登录接口：" + errorMsg);
                                                            }
                                                        });
                                                        break;
                                                    // Closes the activity and kills the app's own
                                                    // process, so initFinish is never called for a
                                                    // cancelled online login.
                                                    case 2:
                                                        ToastUtils.makeText(gameActivity, "取消登录", Toast.LENGTH_SHORT).show();
                                                        gameActivity.finish();
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                        break;
                                                    // Same process shutdown as the cancel branch.
                                                    case -1:
                                                        ToastUtils.makeText(gameActivity, "退出登录", Toast.LENGTH_SHORT).show();
                                                        gameActivity.finish();
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                        break;
                                                    default:
                                                        // Confirming retries the full init, which recreates
                                                        // the game bar.
                                                        showDialog("提示", "魅族渠道网游SDK登录失败!");
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Only JSON errors are caught here. Any other runtime exception from
                            // the config handling propagates out of onSuccess.
                            LogUtils.e(e);
                            showDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // The fusion server init call failed. Confirming the dialog resends it
                        // through init.
                        LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                        showDialog("提示", "融合服务器初始化接口：" + errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Every dialog in this class is a retry prompt, and no cancel action is set here. Confirming
     * dismisses it and calls init with the inherited initBean and apiCallBack, which starts the
     * flow from the permission step again.
     */
    private void showDialog(String title, String content) {
        final MessageDialog dialog = new MessageDialog(gameActivity, title, content);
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
     * The whole data string is treated as a gift code by the base redeemGiftCode. The activity is
     * not used.
     */
    @Override
    public void setExtraData(Activity activity, String data) {
        super.redeemGiftCode(data);
    }

    /**
     * No Meizu user centre is wired in, so this only shows a "not yet open" toast.
     */
    @Override
    public void showMain(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same "not yet open" toast as showMain.
     */
    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a server order and then opens the Meizu pay UI for the current mode. It does nothing
     * when CallRateLimiter reports a repeated call.
     */
    @Override
    public void pay(final Activity activity, final CommonPayInfoBean commonPayInfoBean) {
        if (!CallRateLimiter.isRepeatedCall()) {
            PayRequest payRequest = new PayRequest();
            // Uses the ids set by the last login, so pay depends on init having completed.
            payRequest.setChannelUserId(channelUserId);
            payRequest.setCommonUserId(commonUserId);
            payRequest.setPayInfo(commonPayInfoBean);
            payRequest.send(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String data) {
                    LogUtils.d("code = " + code + ",message = " + data);
                    // isOnline is read when the server answers, so it follows the mode from the
                    // most recent init.
                    if (isOnline == 0) { // 单机
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The Meizu order parameters sit under "ext". A missing key throws,
                            // shows the "order data" toast and never reaches payComplete.
                            JSONObject payObject = jsonObject.getJSONObject("ext");
                            // The server's own order id is read from the top level and kept final
                            // so the pay listener can report it.
                            final String orderId = jsonObject.getString("order_id");

                            String orderAppId = payObject.getString("app_id");
                            String cpOrderId = payObject.getString("cp_order_id");
                            String productId = payObject.getString("product_id");
                            String productSubject = payObject.getString("product_subject");
                            String productSubBody = payObject.getString("product_body");
                            String totalFee = payObject.getString("total_price");
                            long createTime = payObject.getLong("create_time");
                            int payType = payObject.getInt("pay_type");
                            String cpInfo = payObject.getString("user_info");
                            String sign = payObject.getString("sign");
                            String signType = payObject.getString("sign_type");

                            // Maps the server's field names onto the bundle keys. amount comes
                            // from total_price, and orderId carries cp_order_id, not the server
                            // order_id.
                            Bundle payBundle = new Bundle(); //下订单参数
                            payBundle.putString("orderAppid", orderAppId);
                            payBundle.putString("cpInfo", cpInfo);
                            payBundle.putString("amount",totalFee);
                            payBundle.putString("orderId", cpOrderId);
                            payBundle.putString("productBody",productSubBody);
                            payBundle.putString("productId", productId);
                            payBundle.putString("productSubject",productSubject);
                            payBundle.putInt("payType", payType);
                            payBundle.putString("sign", sign);
                            payBundle.putString("signType", signType);
                            payBundle.putLong("createTime", createTime);

                            // singlePay belongs to the imported offline platform class.
                            MzGameCenterPlatform.singlePay(activity, payBundle, new MzPayListener() {
                                public void onPayResult(int code, Bundle bundle, String message) {
                                    // Read from the result bundle, so it stays null when the SDK
                                    // returns no bundle and the toasts then end in "null".
                                    String cpOrderId = null;
                                    if (bundle!=null) {
                                        cpOrderId = bundle.getString("orderId");
                                    }
                                    // Only code 0 reaches the game. With server order "A1" and
                                    // bundle orderId "B2", payComplete receives
                                    // {"code":0,"order_id":"A1","cp_order_id":"B2"}. Every other
                                    // code only toasts or logs.
                                    if (code == 0) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("code", code);
                                            jsonObject.put("order_id", orderId);
                                            jsonObject.put("cp_order_id", cpOrderId);
                                            apiCallBack.payComplete(jsonObject.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    } else if (code == -1) {
                                        ToastUtils.makeText(activity, "短信支付:" + cpOrderId, Toast.LENGTH_SHORT).show();
                                    } else if (code == 2) {
                                        ToastUtils.makeText(activity, "用户取消:" + cpOrderId, Toast.LENGTH_SHORT).show();
                                    } else if(code == 6) {
                                        ToastUtils.makeText(activity, "重复支付:" + cpOrderId, Toast.LENGTH_SHORT).show();
                                    } else if (code == 5) {
                                        ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                        LogUtils.e(message);
                                    } else {
                                        LogUtils.e(code + "," + message);
                                        ToastUtils.makeText(activity, code + "," + message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            ToastUtils.makeText(activity, "支付失败：融合服务器下单接口数据异常!", Toast.LENGTH_SHORT).show();
                        }
                    } else { // 网游
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Online orders need more ext fields than offline ones: uid,
                            // product_unit, buy_amount and product_per_price as well.
                            JSONObject payObject = jsonObject.getJSONObject("ext");
                            String appid = payObject.getString("app_id");
                            // Final because the listener reports it back to the game.
                            final String cpOrderId = payObject.getString("cp_order_id");
                            String uid = payObject.getString("uid");
                            String productId = payObject.getString("product_id");
                            String productSubject = payObject.getString("product_subject");
                            String productBody = payObject.getString("product_body");
                            String productUnit = payObject.getString("product_unit");
                            int buyAmount = payObject.getInt("buy_amount");
                            String perPrice = payObject.getString("product_per_price");
                            String totalPrice = payObject.getString("total_price");
                            long createTime = payObject.getLong("create_time");
                            int payType = payObject.getInt("pay_type");
                            String cpUserInfo = payObject.getString("user_info");
                            String sign = payObject.getString("sign");
                            String signtype = payObject.getString("sign_type");
                            // The builder turns the server fields into the Bundle that payOnline
                            // takes. total_price becomes the order amount, buy_amount the count
                            // and product_per_price the unit price.
                            Bundle payInfoBundle = new MzBuyInfo() // 下单信息封装
                                    .setBuyCount(buyAmount) //设置支付数量
                                    .setCpUserInfo(cpUserInfo) //设置支付透传信息
                                    .setOrderAmount(totalPrice) //设置订单总金额
                                    .setOrderId(cpOrderId) //设置cp订单号
                                    .setPerPrice(perPrice) //设置商品单价
                                    .setProductBody(productBody) //设置商品描叙
                                    .setProductId(productId) //设置商品ID
                                    .setProductSubject(productSubject) //设置商品名称
                                    .setProductUnit(productUnit) //product_unit
                                    .setSign(sign) //设置签名
                                    .setSignType(signtype) //设置加密类型
                                    .setCreateTime(createTime) //下单时间
                                    .setAppid(appid) // mz appid
                                    .setUserUid(uid) //用户唯一标识
                                    .setPayType(payType) //设置支付方式
                                    .toBundle();
                            // Fully qualified for the online platform, because the simple name
                            // refers to the offline class.
                            com.meizu.gamesdk.online.core.MzGameCenterPlatform.payOnline(activity, payInfoBundle,
                                    new MzPayListener() {
                                        @Override
                                        public void onPayResult(int code, Bundle bundle, String message) {
                                            // Only code 0 calls payComplete. Cancel and other
                                            // failures only toast, so the game gets no callback
                                            // for them.
                                            switch (code) {
                                                case 0: //支付成功的处理逻辑
                                                    try {
                                                        JSONObject jsonObject = new JSONObject();
                                                        jsonObject.put("code", code);
                                                        // The online flow reports cp_order_id under the key
                                                        // "order_id" and sends no separate cp_order_id. For
                                                        // example, cp order "B2" gives
                                                        // {"code":0,"order_id":"B2"}.
                                                        jsonObject.put("order_id", cpOrderId);
                                                        apiCallBack.payComplete(jsonObject.toString());
                                                    } catch (JSONException e) {
                                                        LogUtils.e(e);
                                                    }
                                                    break;
                                                case 2://支付取消
                                                    ToastUtils.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                                                    break;
                                                default://支付失败的逻辑 其他error
                                                    LogUtils.e(message + " code = " + code);
                                                    // Shows the platform message with the code appended,
                                                    // for example "<message> code = 3".
                                                    ToastUtils.makeText(activity, message + " code = " + code, Toast.LENGTH_SHORT).show();
                                                    break;
                                            }
                                        }
                                    });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            ToastUtils.makeText(activity, "支付失败：融合服务器下单接口数据异常!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // The server order failed, so the Meizu pay UI never opens and the game gets
                    // no pay callback, only this toast.
                    LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                    ToastUtils.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reported through the base class only. The Meizu SDK is not involved.
     */
    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean commonPayInfoBean) {
        super.reportPayInfo(commonPayInfoBean);
    }

    /**
     * Rebates go only to the base reporter.
     */
    @Override
    public void rebate(Activity activity, CommonRebateBean commonRebateInfoBean) {
        super.reportRebate(commonRebateInfoBean);
    }

    /**
     * Only the base logout runs. No Meizu logout call is made.
     */
    @Override
    public void logout(Activity activity) {
        super.logout();
    }

    /**
     * Differs from exit below: this runs only the base exit and shows no Meizu dialog.
     */
    @Override
    public void exitGame(Activity activity) {
        super.exitGame();
    }

    /**
     * Event tracking is forwarded to the base reporter unchanged.
     */
    @Override
    public void setTrackEvent(Activity activity, String event, String params) {
        super.reportEvent(event, params);
    }

    /**
     * The base call runs on every invocation, even a rate-limited one. The server report and the
     * Meizu submit follow only when the call is not repeated and isOnline is exactly 1.
     */
    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean commonRoleInfoBean) {
        super.submitRoleInfo(commonRoleInfoBean);
        if (!CallRateLimiter.isRepeatedCall()) {
            if (isOnline == 1) { // 网游模式才会调用
                RoleReportRequest roleReportRequest = new RoleReportRequest();
                // Sends the inherited roleBean, not the commonRoleInfoBean argument.
                roleReportRequest.setRoleBean(roleBean);
                roleReportRequest.setChannelUserId(channelUserId);
                roleReportRequest.setCommonUserId(commonUserId);
                roleReportRequest.send(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String data) {
                        LogUtils.d("角色登录打点成功");
                        // An empty or null server name is sent to Meizu as zone "0".
                        String serverName = !TextUtils.isEmpty(roleBean.getServerName()) ? roleBean.getServerName() : "0";
                        GameRoleInfo roleInfo = new GameRoleInfo();
                        roleInfo.setRoleId(roleBean.getRoleId());//角色id
                        roleInfo.setRoleName(roleBean.getRoleName());//角色名
                        roleInfo.setRoleZone(serverName);//角色所在区
                        // The level must be a decimal string such as "35". parseInt throws on
                        // anything else, and this line sits outside the try below.
                        roleInfo.setRoleLevel(Integer.parseInt(roleBean.getRoleLevel()));//角色等级
                        try {
                            // Failures of the Meizu submit are only logged. The server report has
                            // already succeeded by this point.
                            com.meizu.gamesdk.online.core.MzGameCenterPlatform.submitRoleInfo(activity, roleInfo.toBundle());
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // A failed server report stops the Meizu submit as well.
                        LogUtils.e("code = " + errorCode + ",message = " + errorMsg);
                        ToastUtils.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                LogUtils.d("单机模式，不用上传角色信息!");
            }
        }
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean commonShareInfoBean) {
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // The reported channel SDK version follows isOnline, so it reflects the server's
        // is_online value from the last init.
        if (isOnline == 0) {
            return "2.1.0_P";
        } else {
            return "4.8.6_P";
        }
    }

    @Override
    public String getChannelVersion(Activity activity) {
        // A fixed adapter version that does not depend on the mode.
        return "2.1.1";
    }

    /**
     * Plays the ad scene registered under cpSceneId. x and y are passed to the ad manager, while
     * width and height are not used. It needs an init with ad_status 1 and does nothing on a
     * rate-limited repeat.
     */
    @Override
    public void showAd(Activity activity, String cpSceneId, int x, int y, int width, int height) {
        if (!CallRateLimiter.isRepeatedCall()) {
            // Null or empty means no ad-enabled init has completed, which gets the init-failure
            // toast.
            if (null != sceneBeans && sceneBeans.size() > 0) {
                // The lookup uses the caller's string exactly as given, against the cp_scene_id
                // keys from the config.
                final CommonSceneBean sceneBean = sceneBeans.get(cpSceneId);
                if (null != sceneBean) {
                    // The ad manager is configured again on every call, so it always carries the
                    // current login ids, role and callback.
                    adManager.setSceneBean(sceneBean);
                    adManager.setChannelUserId(channelUserId);
                    adManager.setCommonUserId(commonUserId);
                    adManager.setExpand(expandFlag);
                    adManager.setRoleBean(roleBean);
                    adManager.setApiCallBack(apiCallBack);
                    adManager.setPosX(x);
                    adManager.setPosY(y);

                    // 广告播放前的打点
                    AdReportRequest adReportRequest = new AdReportRequest();
                    adReportRequest.setChannelUserId(channelUserId);
                    adReportRequest.setCommonUserId(commonUserId);
                    adReportRequest.setRoleBean(roleBean);
                    adReportRequest.setExpand(expandFlag);
                    adReportRequest.setSceneBean(sceneBean);
                    adReportRequest.reportBeforePlay(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String data) {
                            LogUtils.d("广告播放前打点成功");
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                        }
                    });

                    // Only scene type "1" plays a video. Other types get a "not yet open" toast,
                    // after the pre-play report has already been sent.
                    if (sceneBean.getType().equals("1")) { // 视频
                        adManager.showVideoAd(sceneBean.getSceneId());
                    } else {
                        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The toast includes the requested id, which shows which cp_scene_id was
                    // missing from the config.
                    ToastUtils.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Example技术人员!", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * No Meizu work is needed on restart, start, stop, new intent, activity result or permission
     * result, so those hooks are empty.
     */
    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        // The game bar exists only after an online-mode init, hence the null check.
        if (gameBarPlatform != null) {
            gameBarPlatform.onActivityPause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Resumes the game bar only when an online-mode init created it.
        if (gameBarPlatform != null) {
            gameBarPlatform.onActivityResume();
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Either object may never have been created, depending on the mode and ad_status, so each
        // is released only when present.
        if (gameBarPlatform != null) {
            gameBarPlatform.onActivityDestroy();
        }
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * For example, once a server login has stored uuid "u1", this returns "u1" even before the
     * current session logs in.
     */
    @Override
    public String getCommonUserId(Activity activity) {
        // This reads the persisted id, which is "0" until a server login has stored a uuid. It is
        // not the in-memory commonUserId field.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    /**
     * Online mode hands exit to the Meizu exit dialog and returns true at once, before the user
     * answers. Offline mode returns false without showing anything.
     */
    @Override
    public boolean exit(final Activity activity) {
        if (isOnline == 1) {
            com.meizu.gamesdk.online.core.MzGameCenterPlatform.exitSDK(activity, new MzExitListener() {
                @Override
                public void callback(int code, String message) {
                    // Only code 1 closes the activity and exits the process. Any other code leaves
                    // the game running.
                    if (code == 1) {
                        activity.finish();
                        System.exit(0);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

}
