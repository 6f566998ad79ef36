/*
 * Shared state and server calls under every channel. init keeps the game's activity, bean and
 * callback and asks for permissions, the parse methods read the init reply, and the login, role
 * and logout methods update the player fields that later requests carry. A payment goes from the
 * server order to an OrderPoller that retries at the configured delays, then to payComplete. The
 * smaller server calls go through SdkRequest, which copies the player ids when it is built, and
 * through Answer, which passes reply data on and turns failures into a toast.
 */
package com.veldeza.game.common.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.f.OrderPoller;
import com.veldeza.game.common.sdk.f.PermissionHelper;
import com.veldeza.game.common.sdk.request.BaseRequest;
import com.veldeza.game.common.sdk.request.PayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName BaseSdk
 * @Description The common layer under every channel: keeps the game's activity, init bean and
 * callback, the init reply, the player's ids and role, and sends the common server calls.
 */

public abstract class BaseSdk {
    protected Application mApplication;
    protected Activity gameActivity;
    protected CommonSDKApiCallBack apiCallBack;
    protected CommonInitBean initBean;
    protected int isOnline;
    protected String channelUserId;
    protected String commonUserId;
    protected CommonRoleBean roleBean;
    protected boolean isLogin;
    /**
     * Set only by parseChannelConfig and null before it runs.
     */
    protected JSONObject channelConfig;
    /**
     * Starts empty, so a payment made before parseAppConfig gives the poller a retry count of 0
     * and no delays.
     */
    private List<Integer> payCallbackTimes = new ArrayList<>();

    public void initApplication(Application app) {
        mApplication = app;
    }

    protected void init(Activity activity, CommonInitBean bean, CommonSDKApiCallBack callBack, PermissionCallback permissionCallback) {
        gameActivity = activity;
        initBean = bean;
        apiCallBack = callBack;
        try {
            // Permission results arrive on permissionCallback. The game's activity, bean and
            // callback are stored before this call, so they are already in place when it answers.
            PermissionHelper.requestPermissions(activity, "权限申请", "游戏需要这些权限才能正常运行，请在设置中开启", permissionCallback);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            // A NameNotFoundException skips the permission request and continues at once, as if
            // every permission were granted.
            permissionCallback.onGranted();
        }
    }

    /**
     * Keeps the common part of the init reply: the delays of the pay check, pay_callback_rule.
     */
    protected void parseAppConfig(JSONObject reply) throws JSONException {
        // Expects {"pay_callback_rule":{"times":[...]}}. A missing key throws before the list is
        // replaced, while a non-integer entry throws midway and leaves only the entries before it.
        // For example, times [5,10,30] gives three delays in that order.
        JSONArray times = reply.getJSONObject("pay_callback_rule").getJSONArray("times");
        payCallbackTimes = new ArrayList<>();
        for (int i = 0; i < times.length(); i++) {
            payCallbackTimes.add(times.getInt(i));
        }
    }

    /**
     * Keeps the channel part of the init reply, package_cfg, which must be there.
     */
    protected void parseChannelConfig(JSONObject reply) throws JSONException {
        channelConfig = reply.getJSONObject("package_cfg");
    }

    protected void runAfterInit(AfterInitCallback callback) {
        // Runs the callback at once, on the calling thread.
        callback.onReady();
    }

    protected void onLoginSuccess() {
        isLogin = true;
    }

    /**
     * Clears the ids and role, so requests built after this carry null ids.
     */
    protected void logout() {
        isLogin = false;
        channelUserId = null;
        commonUserId = null;
        roleBean = null;
    }

    protected void exitGame() {
        gameActivity.finish();
        // finish is followed at once by killProcess, so no teardown work after this point can be
        // counted on.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void submitRoleInfo(CommonRoleBean role) {
        roleBean = role;
    }

    /**
     * Pays through the common flow: the server's order, then its pay check polled at the
     * pay_callback_rule delays; a paid order reaches payComplete.
     */
    protected void reportPayInfo(CommonPayInfoBean payInfo) {
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfo);
        payRequest.send(gameActivity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                try {
                    // The order reply must carry order_id, cp_product_id and amount. If any of
                    // them is missing, control lands in the catch: the player sees a toast and no
                    // poll starts.
                    JSONObject order = new JSONObject(message);
                    CommonPayValidateBean validateBean = new CommonPayValidateBean();
                    validateBean.setOrderId(order.getString("order_id"));
                    // The ids are read when the reply arrives, not when the payment began, so a
                    // logout in between leaves them null.
                    validateBean.setChannelUserId(channelUserId);
                    validateBean.setCommonUserId(commonUserId);
                    validateBean.setCpProductId(order.getString("cp_product_id"));
                    validateBean.setAmount(order.getString("amount"));
                    OrderPoller poller = new OrderPoller(gameActivity, new OrderPoller.PollCallback() {
                        @Override
                        public void onResult(String ret) {
                            // Whatever the poller reports is passed to the game unchanged.
                            apiCallBack.payComplete(ret);
                        }
                    });
                    poller.setValidateBean(validateBean);
                    // One retry per entry of pay_callback_rule.times. For example, three entries
                    // give a retry count of 3, with those delays in order.
                    poller.setRetryCount(payCallbackTimes.size());
                    poller.setDelays(payCallbackTimes);
                    poller.setMessage("正在查询订单...");
                    poller.start();
                } catch (JSONException e) {
                    LogUtils.e(e);
                    toast("服务器返回数据异常，无法获取订单号!");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // A failed order request only shows the server's message, and payComplete is not
                // called.
                toast(message);
            }
        });
    }

    protected void reportRebate(CommonRebateBean rebate) {
        // The rebate bean is nested under rebate, and the reply data goes to rebateComplete
        // unchanged.
        new SdkRequest().bean("rebate", rebate).send(SdkConstants.REBATE, new Answer() {
            @Override
            void onData(String data) {
                apiCallBack.rebateComplete(data);
            }
        });
    }

    protected void redeemGiftCode(String code) {
        new SdkRequest().with("code", code).send(SdkConstants.GIFT, new Answer() {
            @Override
            void onData(String data) {
                apiCallBack.exchangeGift(data);
            }
        });
    }

    protected void reportEvent(String name, String value) {
        // With a null callback, send uses its logging Answer, so a failed event still shows a
        // toast.
        new SdkRequest().with("name", name).with("value", value).send(SdkConstants.EVENT, null);
    }

    /**
     * Hands each paid order that the game has not delivered yet to payComplete.
     */
    public void supplyOrder() {
        new SdkRequest().send(SdkConstants.SUPPLY_ORDER, new Answer() {
            @Override
            void onData(String data) throws JSONException {
                // Expects {"orders":[...]}. Each order object goes to its own payComplete call as
                // JSON text, and an empty array calls nothing. A reply without orders only logs
                // the JSONException.
                JSONArray orders = new JSONObject(data).getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    apiCallBack.payComplete(orders.getJSONObject(i).toString());
                }
            }
        });
    }

    public void deliveryNotice(String orderId, String secretCode) {
        new SdkRequest().with("orderId", orderId).with("secretCode", secretCode).send(SdkConstants.DELIVERY, null);
    }

    private void toast(String message) {
        ToastUtils.makeText(gameActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A server answer for the common calls: data on success, a toast with the reason otherwise.
     */
    private abstract class Answer implements RequestCallback {
        /**
         * Runs on success with the reply data. A JSONException thrown here is logged, and the
         * player sees nothing.
         */
        abstract void onData(String data) throws JSONException;

        @Override
        public void onSuccess(String code, String message) {
            try {
                onData(message);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }

        @Override
        public void onFailure(String code, String message) {
            LogUtils.e("code = " + code + ",message = " + message);
            // Every failure reaches the player as a toast of the server's message, including calls
            // that were sent without a callback.
            toast(message);
        }
    }

    /**
     * The common layer's own server calls, sent with the player's ids.
     */
    private class SdkRequest extends BaseRequest {
        /**
         * Copies whatever ids the fields hold at construction, which are null before login or
         * after logout.
         */
        SdkRequest() {
            setChannelUserId(channelUserId);
            setCommonUserId(commonUserId);
        }

        /**
         * Returns this so that fields can be chained, for example with("orderId",
         * id).with("secretCode", code).
         */
        SdkRequest with(String key, Object value) {
            put(key, value);
            return this;
        }

        SdkRequest bean(String key, Object bean) {
            putBean(key, bean);
            return this;
        }

        void send(String endpoint, RequestCallback callback) {
            // When no callback is given, a logging Answer stands in: success logs the endpoint and
            // the data, and failure still shows a toast.
            post(gameActivity, endpoint, callback != null ? callback : new Answer() {
                @Override
                void onData(String data) {
                    LogUtils.d(endpoint + " " + data);
                }
            });
        }
    }
}
