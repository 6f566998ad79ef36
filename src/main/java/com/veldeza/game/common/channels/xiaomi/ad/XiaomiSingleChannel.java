/*
 * Bridges the game's common SDK calls to the Xiaomi single-player HyDJ SDK, the MiCommplatform
 * game-center SDK and the Mimo ad SDK. initApplication starts HyDJ from manifest metadata. init
 * then fetches server config, and its is_online flag picks which SDK runs login and pay for the
 * rest of the session. Both login paths send a LoginRequest and keep the returned ids in the
 * channelUserId and commonUserId fields, which pay and showAd read later. When the config turns
 * ads on, a scene table is built once the ad SDK reports success, and showAd uses it to map a game
 * scene id to an ad unit and an ad type.
 */
package com.veldeza.game.common.channels.xiaomi.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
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
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.f.MetaDataReader;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.purchase.FeePurchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiSingleChannel extends BaseSdk implements ChannelApi {
    /**
     * Set only on the online path, from package_cfg, and used only to build the MiAppInfo for
     * MiCommplatform.Init.
     */
    private String appId, appKey;
    /**
     * Read from the init config; only the value 1 starts the ad SDK and reads the expand and
     * ad_cfg keys.
     */
    private int adStatus;
    /**
     * Stays at the int default 0 unless ad_status is 1, and is handed both to the ad player and to
     * the pre-play report request in showAd.
     */
    private int adExpand;
    /**
     * Created on the first showAd call whose scene id is found, then reused for every later call;
     * released in onDestroy.
     */
    private XiaomiAdChannel adPlayer;
    /**
     * Stays null until the ad SDK's success callback finds scene_cfg. Keys are cp_scene_id exactly
     * as sent, untrimmed, while the bean stores trimmed copies.
     */
    private Map<String, CommonSceneBean> sceneMap;

    @Override
    public void initApplication(Application application) {
        // The base class runs first so its application state is set before HyDJ starts.
        super.initApplication(application);
        // Both values have everything up to and including the first underscore removed, so
        // "abc_12345" becomes "12345". With no underscore, indexOf gives -1, the start index is 0
        // and the whole string is kept.
        String mAppId = MetaDataReader.getMetaDataString(application, "XIAO_MI_SINGLE_APP_ID");
        String mAppKey = MetaDataReader.getMetaDataString(application, "XIAO_MI_SINGLE_APP_KEY");
        // If either metadata value is missing or empty, HyDJ.init is skipped entirely here.
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey)) {
            mAppId = mAppId.substring(mAppId.indexOf("_") + 1);
            mAppKey = mAppKey.substring(mAppKey.indexOf("_") + 1);
            // Both callbacks only log, so the outcome of HyDJ init is not stored or checked by
            // later code.
            HyDJ.init(application, mAppId, mAppKey, new InitCallback() {

                @Override
                public void onInitCompleted() {
                    LogUtils.d("小米渠道单机SDK初始化成功!");
                }

                @Override
                public void onInitFail(String msg) {
                    LogUtils.d("小米渠道单机SDK初始化失败!");
                }

            });
        }
    }

    @Override
    public void init(final Activity activity, CommonInitBean initBean, final CommonSDKApiCallBack apiCallBack) {
        // Everything below runs inside onGranted, so the server config request waits until the
        // base class reports that permissions are granted.
        super.init(activity, initBean, apiCallBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                final InitRequest initRequest = new InitRequest();
                // The server's reply body arrives as the message string and is parsed as the JSON
                // config object.
                initRequest.send(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            final JSONObject object = new JSONObject(message);
                            // The base parsers read the same object before the channel-specific
                            // keys are taken out.
                            parseAppConfig(object);
                            parseChannelConfig(object);
                            // getJSONObject throws when package_cfg is absent, which lands in the
                            // catch below and shows the retry dialog. So this key is required in
                            // both modes, although only the online branch uses it.
                            final JSONObject packageCfg = object.getJSONObject("package_cfg");
                            // getInt throws for a missing is_online or ad_status, so both are
                            // required for init to go on. The expand key and ad_cfg are only
                            // required when ad_status is 1.
                            isOnline = object.getInt("is_online");
                            adStatus = object.getInt("ad_status");
                            if (adStatus == 1) {
                                adExpand = object.getInt("expand");
                                JSONObject adCfg = object.getJSONObject("ad_cfg");
                                String adAppId = adCfg.optString("app_id");
                                String adAppKey = adCfg.optString("app_key");
                                String adAppToken = adCfg.optString("app_token");
                                // An empty key or token is replaced by a fixed placeholder before
                                // MimoSdk.init, while app_id is passed through as read, even if
                                // empty.
                                adAppKey = TextUtils.isEmpty(adAppKey) ? "fake_app_key" : adAppKey;
                                adAppToken = TextUtils.isEmpty(adAppToken) ? "fake_app_token" : adAppToken;
                                // The scene table is built only in the success callback. If ad
                                // init fails, sceneMap stays null and showAd shows its init-failed
                                // toast.
                                MimoSdk.init(activity, adAppId, adAppKey, adAppToken, new IMimoSdkListener() {
                                    @Override
                                    public void onSdkInitSuccess() {
                                        LogUtils.d("广告初始化成功");
                                        // Without scene_cfg, sceneMap stays null even after a
                                        // successful ad init.
                                        if (object.has("scene_cfg")) {
                                            try {
                                                JSONArray sceneArray = object.getJSONArray("scene_cfg");
                                                // The map is assigned before the loop, so a
                                                // JSONException on a later entry leaves the entries
                                                // parsed so far usable. A duplicate cp_scene_id
                                                // overwrites the earlier entry.
                                                sceneMap = new HashMap<String, CommonSceneBean>();
                                                for (int i = 0; i < sceneArray.length(); i++) {
                                                    JSONObject sceneCfg = sceneArray.getJSONObject(i);
                                                    String cpSceneId = sceneCfg.getString("cp_scene_id");
                                                    String adSceneId = sceneCfg.getString("scene_id");
                                                    String adSceneType = sceneCfg.getString("ad_type");
                                                    // getInt and getString throw when a key is missing,
                                                    // so one incomplete scene entry stops parsing of
                                                    // that entry and all entries after it.
                                                    int orientation = sceneCfg.getInt("orientation");
                                                    CommonSceneBean sceneBean = new CommonSceneBean();
                                                    sceneBean.setSceneId(adSceneId.trim());
                                                    sceneBean.setType(adSceneType);
                                                    sceneBean.setCpSceneId(cpSceneId.trim());
                                                    sceneBean.setOrientation(orientation);
                                                    // The key is the raw cp_scene_id. A value sent as "
                                                    // s1" is stored under " s1", so showAd must be
                                                    // called with the same spacing to find it.
                                                    sceneMap.put(cpSceneId, sceneBean);
                                                }
                                            } catch (JSONException e) {
                                                ToastUtils.makeText(activity, "解析广告参数失败，联系服务端技术人员！", Toast.LENGTH_SHORT).show();
                                                LogUtils.e(e);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSdkInitFailed() {
                                        LogUtils.e("小米渠道广告初始化失败");
                                    }
                                });
                            }
                            // Login is queued here right after MimoSdk.init is called, not from
                            // its callback, so login does not depend on whether ad init succeeds.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    // Mode 0 logs in without a channel account. Any other value
                                    // takes the game-center login path.
                                    if (isOnline == 0) {
                                        LogUtils.d( "后台配置游戏类型开关为：单机模式");
                                        // Uses the base class's gameActivity rather than the
                                        // activity passed to init.
                                        HyDJ.getInstance().onMainActivityCreate(gameActivity);
                                        // "0" is the default and means no id is stored. A first
                                        // run gets a fresh random UUID, which is not saved here;
                                        // it is replaced and saved only after the server replies.
                                        channelUserId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                                        if (channelUserId.equals("0")) {
                                            channelUserId = UUID.randomUUID().toString();
                                        }
                                        // On a first run this stays "0" and is sent to the server
                                        // as is.
                                        commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                                        // A new random session id is made on every init because
                                        // this mode has no channel session to reuse.
                                        final String sessionId = UUID.randomUUID().toString();
                                        LoginRequest loginRequest = new LoginRequest();
                                        loginRequest.setChannelUserId(channelUserId);
                                        loginRequest.setCommonUserId(commonUserId);
                                        loginRequest.setSessionId(sessionId);
                                        loginRequest.send(gameActivity, new RequestCallback() {
                                            @Override
                                            public void onSuccess(String code, String message) {
                                                LogUtils.d("code = " + code + ",message = " + message);
                                                try {
                                                    // onLoginSuccess runs before the reply is parsed, so
                                                    // it has already run if one of the following
                                                    // getString calls throws.
                                                    onLoginSuccess();
                                                    JSONObject object = new JSONObject(message);
                                                    // The server's ids replace the local ones and are
                                                    // persisted, so the next launch sends the same
                                                    // channel id instead of a new UUID.
                                                    channelUserId = object.getString("user_id");
                                                    SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);
                                                    commonUserId = object.getString("uuid");
                                                    SPUtils.put(gameActivity, "common_user_id_key", commonUserId);

                                                    // The game receives {"code", "message", "data"},
                                                    // with the server's login reply nested under data.
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("code", code);
                                                    jsonObject.put("message", "初始化成功");
                                                    jsonObject.put("data", object);
                                                    // Only a parsed login reply reaches initFinish.
                                                    // Every failure on this path ends in the retry
                                                    // dialog instead.
                                                    apiCallBack.initFinish(jsonObject.toString());
                                                } catch (Exception e) {
                                                    LogUtils.e(e);
                                                    showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                                }
                                            }

                                            @Override
                                            public void onFailure(String code, String message) {
                                                LogUtils.e("code = " + code + ",message = " + message);
                                                // Server-side login errors show the server's message
                                                // in the retry dialog.
                                                showDialog("提示", "融合服务器登录接口：" + message);
                                            }
                                        });
                                    } else {
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");
                                        // optString returns an empty string for a missing app_id
                                        // or app_key, so MiCommplatform.Init still runs with empty
                                        // values.
                                        appId = packageCfg.optString("app_id");
                                        appKey = packageCfg.optString("app_key");
                                        MiAppInfo appInfo = new MiAppInfo();
                                        appInfo.setAppId(appId);
                                        appInfo.setAppKey(appKey);
                                        MiCommplatform.Init(gameActivity, appInfo, new OnInitProcessListener() {
                                            @Override
                                            public void finishInitProcess(List<String> list, int initCode) {
                                                MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                                                    @Override
                                                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                                                        // -12 means the player cancelled, and the app closes
                                                        // the activity and kills its own process. -18006
                                                        // means a login is already running and is ignored.
                                                        // -102 and any other non-zero code show a retry
                                                        // dialog, and 0 goes on to the server login.
                                                        switch (code) {
                                                            case -12:
                                                                LogUtils.d("取消登录");
                                                                activity.finish();
                                                                Process.killProcess(Process.myPid());
                                                                break;
                                                            case -18006:
                                                                LogUtils.d("登录操作正在进行中");
                                                                break;
                                                            case -102:
                                                                showDialog("提示", "小米渠道网游SDK登陆失败!");
                                                                break;
                                                            case 0:
                                                                channelUserId = accountInfo.getUid();
                                                                commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                                                                // Unlike the offline path, the session id comes from
                                                                // the channel account, so the server can check it.
                                                                String sessionId = accountInfo.getSessionId();
                                                                LoginRequest request = new LoginRequest();
                                                                request.setChannelUserId(channelUserId);
                                                                request.setCommonUserId(commonUserId);
                                                                request.setSessionId(sessionId);
                                                                request.send(activity, new RequestCallback() {
                                                                    @Override
                                                                    public void onSuccess(String code, String message) {
                                                                        LogUtils.d("code = " + code + ",message = " + message);
                                                                        try {
                                                                            onLoginSuccess();
                                                                            JSONObject object = new JSONObject(message);
                                                                            // Both ids are taken from the server reply,
                                                                            // replacing the channel uid read above.
                                                                            commonUserId = object.getString("uuid");
                                                                            channelUserId = object.getString("user_id");
                                                                            // Only the common id is persisted on this path. The
                                                                            // channel id is kept in the field, and the next
                                                                            // launch gets it from miLogin again.
                                                                            SPUtils.put(activity, "common_user_id_key", commonUserId);

                                                                            JSONObject jsonObject = new JSONObject();
                                                                            jsonObject.put("code", code);
                                                                            jsonObject.put("message", "初始化成功");
                                                                            jsonObject.put("data", object);
                                                                            apiCallBack.initFinish(jsonObject.toString());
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
                                                                break;
                                                            default:
                                                                LogUtils.d("登录失败");
                                                                showDialog("提示", "小米渠道网游SDK登陆失败:" + code);
                                                                break;
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (JSONException e) {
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

    /**
     * Each init failure path ends here. Confirming dismisses the dialog and reruns the whole init,
     * including a new InitRequest, with the base class's stored gameActivity, initBean and
     * apiCallBack.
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
    public void showMain(Activity activity) {
        // Shows a toast only and opens no screen.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setExtraData(Activity activity, String giftCode) {
        // The extra data string is passed to the base class's gift-code redemption.
        super.redeemGiftCode(giftCode);
    }

    @Override
    public void showFAQS(Activity activity) {
        // Shows a toast only, like showMain.
        ToastUtils.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    @Override
    public void pay(Activity activity, final CommonPayInfoBean payInfo) {
        // When the rate limiter flags a repeated call, the request is dropped without a toast or
        // callback.
        if(CallRateLimiter.isRepeatedCall()){
            return;
        }
        // The server creates the order from the pay info and the ids stored at login. The channel
        // checkout starts only after it replies.
        final PayRequest mRequest = new PayRequest();
        mRequest.setChannelUserId(channelUserId);
        mRequest.setCommonUserId(commonUserId);
        mRequest.setPayInfo(payInfo);
        mRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    // Mode 0 pays through HyDJ. The server reply must carry order_id, amount and
                    // product_name, or getString throws into the outer catch.
                    if (isOnline == 0) {
                        JSONObject object = new JSONObject(message);
                        final String orderId = object.getString("order_id");
                        String amount = object.getString("amount");
                        String productName = object.getString("product_name");
                        // Pay type 2 goes to aliPay and 3 to qqPay. Any other value, including an
                        // unknown one, goes to wxPay.
                        switch (payInfo.getPayType()) {
                            case 2:
                                FeePurchase aliPurchase = new FeePurchase();
                                aliPurchase.setCpOrderId(orderId);
                                aliPurchase.setFeeValue(amount);
                                aliPurchase.setDisplayName(productName);
                                HyDJ.getInstance().aliPay(activity, aliPurchase, new PayResultCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("order_id", orderId);
                                            jsonObject.put("cp_order_id", s);
                                            apiCallBack.payComplete(jsonObject.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        LogUtils.e("code = " + i + ", msg = " + s);
                                        ToastUtils.makeText(activity, s + ":" + i, Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            case 3:
                                FeePurchase qqPurchase = new FeePurchase();
                                qqPurchase.setCpOrderId(orderId);
                                qqPurchase.setFeeValue(amount);
                                qqPurchase.setDisplayName(productName);
                                HyDJ.getInstance().qqPay(activity, qqPurchase, new PayResultCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("order_id", orderId);
                                            jsonObject.put("cp_order_id", s);
                                            apiCallBack.payComplete(jsonObject.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        LogUtils.e("code = " + i + ", msg = " + s);
                                        ToastUtils.makeText(activity, s + ":" + i, Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            default:
                                FeePurchase wxPurchase = new FeePurchase();
                                wxPurchase.setCpOrderId(orderId);
                                wxPurchase.setFeeValue(amount);
                                wxPurchase.setDisplayName(productName);
                                HyDJ.getInstance().wxPay(activity, wxPurchase, new PayResultCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("order_id", orderId);
                                            jsonObject.put("cp_order_id", s);
                                            apiCallBack.payComplete(jsonObject.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        LogUtils.e("code = " + i + ", msg = " + s);
                                        ToastUtils.makeText(activity, s + ":" + i, Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                        }
                    } else {
                        // Online mode needs order_id, callback_info and amount. An amount that is
                        // not an integer string throws NumberFormatException, which the outer
                        // catch turns into a toast.
                        JSONObject object = new JSONObject(message);
                        final String orderId = object.getString("order_id");
                        String callbackInfo = object.getString("callback_info");
                        int amount = Integer.parseInt(object.getString("amount"));       //分
                        MiBuyInfo bInfo = new MiBuyInfo();
                        bInfo.setCpOrderId(orderId); // 订单ID
                        bInfo.setCpUserInfo(callbackInfo);//扩展信息
                        // Integer division turns fen into whole units and drops any remainder, so
                        // 650 gives 6 and 99 gives 0.
                        bInfo.setAmount(amount / 100);//消费金额
                        MiCommplatform.getInstance().miUniPay(activity, bInfo, new OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int resultCode) {
                                // Only code 0 calls payComplete, and only with order_id. -18004
                                // and -18003 show cancel and fail toasts, and every other code
                                // shows the fail toast.
                                switch (resultCode) {
                                    case -18006:
                                        // operation already in progress: ignored
                                        break;
                                    case 0:
                                        //成功
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("order_id", orderId);
                                            apiCallBack.payComplete(jsonObject.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                        break;
                                    case -18004:
                                        ToastUtils.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                                        break;
                                    case -18003:
                                        ToastUtils.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        ToastUtils.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                        break;

                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(activity, "数据解析错误，无法唤起支付收银台!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // A server order failure shows the server's message in a toast.
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Order reporting is left to the base class.
        super.reportPayInfo(payInfoBean);
    }

    @Override
    public void rebate(Activity activity, CommonRebateBean rebateBean) {
        // Rebate reporting is left to the base class.
        super.reportRebate(rebateBean);
    }

    @Override
    public void logout(Activity activity) {
        // Only the base logout runs; neither channel SDK is told.
        super.logout();
    }

    @Override
    public void exitGame(Activity activity) {
        // Only the base exit runs. The channel's exit dialog is shown by exit instead.
        super.exitGame();
    }

    @Override
    public void setTrackEvent(Activity activity, String eventName, String eventValue) {
        // Custom events are passed as name and value to the base class's reporting.
        super.reportEvent(eventName, eventValue);
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleBean) {
        // The role is passed to the base class, which keeps the roleBean that showAd later passes
        // to the ad player.
        super.submitRoleInfo(roleBean);
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // The answer depends on isOnline, which init sets from the server config, so it is only
        // meaningful after init has parsed that config.
        if (isOnline == 0) {
            return "v3.1.0";
        } else {
            return "v3.0.0_20190311B";
        }

    }

    @Override
    public String getChannelVersion(Activity activity) {
        // A fixed string, the same in both modes.
        return "2.1.1";
    }

    @Override
    public void showAd(final Activity activity, String sceneId, int x, int y, int w, int h) {
        // A repeated call flagged by the rate limiter is dropped without showing anything.
        if(CallRateLimiter.isRepeatedCall()){
            return;
        }
        // A null or empty map means ad init failed, was turned off, or sent no scenes. All three
        // cases show the same toast.
        if (sceneMap != null && sceneMap.size() > 0) {
            // The lookup uses the caller's id exactly, so it must match the untrimmed cp_scene_id
            // key.
            CommonSceneBean sceneBean = sceneMap.get(sceneId);
            if (sceneBean != null) {
                // The player is built once. Every call gives it this scene bean, the user ids and
                // the x/y, and passes the scene id to the load methods.
                if (adPlayer == null) {
                    adPlayer = new XiaomiAdChannel(gameActivity);
                }
                adPlayer.setSceneBean(sceneBean);
                adPlayer.setChannelUserId(channelUserId);
                adPlayer.setCommonUserId(commonUserId);
                // roleBean is the base class's current role and may not be set yet if no role info
                // has been submitted.
                adPlayer.setRoleBean(roleBean);
                adPlayer.setExpand(adExpand);
                adPlayer.setPosX(x);
                adPlayer.setPosY(y);
                adPlayer.setApiCallBack(apiCallBack);
                // The pre-play report only logs its result. Playback below starts without waiting
                // for it.
                AdReportRequest reportRequest = new AdReportRequest();
                reportRequest.setChannelUserId(channelUserId);
                reportRequest.setCommonUserId(commonUserId);
                reportRequest.setExpand(adExpand);
                reportRequest.setRoleBean(roleBean);
                reportRequest.setSceneBean(sceneBean);
                reportRequest.reportBeforePlay(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告播放前打点成功");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                    }
                });
                // Type "1" plays a video, "2" an interstitial and "4" a banner. Any other type,
                // for example "3", shows a toast, though the pre-play report has already been
                // sent.
                if (sceneBean.getType().equals("1"))
                    adPlayer.showVideoAd(sceneBean.getSceneId());
                else if (sceneBean.getType().equals("2"))
                    adPlayer.showInterstitialAd(sceneBean.getSceneId());
                else if (sceneBean.getType().equals("4"))
                    adPlayer.showBanner(sceneBean.getSceneId());
                else
                    ToastUtils.makeText(activity, "不存在该类型的广告，请确认后台配置场景ID是否正确!", Toast.LENGTH_SHORT).show();
            } else {
                // The scene id is known to the server config only if it appeared in scene_cfg when
                // ads were initialised.
                ToastUtils.makeText(activity, "播放失败，" + sceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean exit(final Activity activity) {
        // Offline mode returns false and leaves exit handling to the caller. Online mode returns
        // true at once, and the dialog's answer arrives later in onExit.
        if (isOnline == 0) {
            return false;
        }
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                LogUtils.d("code = " + code);
                // exit confirmed in the channel dialog
                if (code == 10001) {
                    // On code 10001 the activity is finished and the JVM exits. Any other code
                    // leaves the game running.
                    activity.finish();
                    System.exit(0);
                }
            }
        });
        return true;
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
    public void onDestroy(Activity activity) {
        // The player exists only if showAd found a scene at least once, hence the null check.
        if (adPlayer != null) {
            adPlayer.destroy();
        }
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
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public String getCommonUserId(Activity activity){
        // This reads the persisted value, not the field, so it returns "0" until a server login
        // reply has been saved.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }
}
