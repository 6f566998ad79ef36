/*
 * Connects the channel's payment and notice SDK to the shared BaseSdk/ChannelApi contract, so the
 * game drives one interface for this channel. init waits for the base permission step and fetches
 * config from the fusion server. It stores appId and the key pair, initialises the payment SDK and
 * then starts channel login. The login sign value is exchanged with the fusion server for user
 * ids, which are persisted through SPUtils and reported through initFinish. pay and the notices
 * rely on the ids and keys that sequence fills in, so they only work after init and login have
 * completed, while reporting, logout and exit mostly delegate to BaseSdk.
 */
package com.veldeza.game.common.channels.samsung.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;

import cn.kkk.tools.AppUtils;
import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelApi;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.callback.AfterInitCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.samsung.interfaces.callback.ILoginResultCallback;
import com.samsung.interfaces.callback.IPayResultCallback;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.main.IAppPayOrderUtils;
import com.samsung.sdk.notice.SamsungNoticeSdk;
import com.samsung.sdk.notice.callback.SamsungNoticeLoginCallback;
import com.samsung.sdk.notice.callback.SamsungNoticeQuitCallback;
import com.samsung.sdk.notice.main.SamsungNoticeSignUtils;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道_三星
 */
public class SamsungChannel extends BaseSdk implements ChannelApi {

    /**
     * Channel-level app id and key pair, filled from package_cfg in the init response and null
     * until then; privateKey signs the login, notice and pay sign values, and publicKey verifies
     * payment results.
     */
    private String appId;
    private String privateKey;
    private String publicKey;

    @Override
    public void initApplication(Application application) {
        // The base class handles the application first, then it is also kept in the inherited
        // mApplication field.
        super.initApplication(application);
        mApplication = application;
    }


    @Override
    public void init(final Activity activity, CommonInitBean bean, final CommonSDKApiCallBack apiCallBack) {
        // All channel work happens inside onGranted, so nothing is requested until the base init
        // reports that permissions are granted.
        super.init(activity, bean, apiCallBack, new PermissionCallback() {

            @Override
            public void onGranted() {
                InitRequest initRequest = new InitRequest();
                initRequest.send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        // the response carries the channel keys, so only the code is logged
                        LogUtils.d("code = " + code);
                        JSONObject initResult = null;
                        try {
                            initResult = new JSONObject(message);
                            // The inherited config parsers run before the pay keys are read, so a
                            // missing package_cfg or key throws after they have already run and
                            // ends in the retry dialog below.
                            parseAppConfig(initResult);

                            parseChannelConfig(initResult);

                            //2.支付参数配置
                            JSONObject payCfg = initResult.getJSONObject("package_cfg");
                            appId = payCfg.getString("app_id");
                            privateKey = payCfg.getString("private_key");
                            publicKey = payCfg.getString("public_key");
                            final String acId = payCfg.getString("ac_id");

                            // is_online is a required int: 0 logs single-player mode, any other
                            // value logs online mode, and the value stays in the inherited
                            // isOnline field.
                            isOnline = initResult.getInt("is_online");
                            if (isOnline == 0) {
                                LogUtils.d("后台配置游戏类型开关为：单机模式");
                            } else {
                                LogUtils.d("后台配置游戏类型开关为：网游模式");
                            }

                            //3、初始化完入参回调
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    // Runs once the base class signals readiness; the payment SDK
                                    // must be initialised with appId and acId before startLogin
                                    // calls into it.
                                    Configuration cf = activity.getResources().getConfiguration();
                                    // 6：横屏 1：竖屏
                                    int orientation = 1;
                                    // Only an explicit portrait configuration keeps 1; landscape
                                    // and an undefined orientation both give 6.
                                    if (cf.orientation != Configuration.ORIENTATION_PORTRAIT) {
                                        orientation = 6;
                                    }
                                    IAppPay.init(activity, orientation, appId, acId);
                                    startLogin(activity);
                                }
                            });

                        } catch (JSONException e) {
                            LogUtils.e(e);
                            // Confirming this dialog reruns init from the start.
                            showDialog("提示","融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示",message);
                    }
                });
            }
        });
    }

    /**
     * Needs appId and privateKey from init, because the login sign value is built from them plus
     * the package name; a channel login success is then exchanged for fusion-server user ids.
     */
    private void startLogin(final Activity activity) {

        String pkgName = AppUtils.getPackgeName(activity);
        String signValue = IAppPayOrderUtils.getLoginParams(appId, pkgName, privateKey);

        IAppPay.startLogin(activity, signValue, new ILoginResultCallback() {
            @Override
            public void onSuccess(String signValue, Map<String, String> resultMap) {
                LogUtils.d("获取到的signValue:" + signValue);
                showLoginNotice();
                // Stored ids are sent so the server can recognise a returning user; "0" means
                // nothing was stored.
                commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                channelUserId = (String) SPUtils.get(gameActivity, "channel_user_id_key", "0");
                if (channelUserId.equals("0")) {
                    // A 36-character random UUID loses its four dashes to become 32 hex digits,
                    // and the first 16 are kept; the server's user_id replaces this value once
                    // login succeeds.
                    channelUserId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                }

                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setChannelUserId(channelUserId);
                loginRequest.setCommonUserId(commonUserId);
                loginRequest.setSignValue(signValue);

                loginRequest.send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            // onLoginSuccess runs before the response is parsed, so it has already
                            // run even when parsing below fails and the error dialog appears.
                            onLoginSuccess();
                            JSONObject result = new JSONObject(message);
                            channelUserId = result.getString("user_id");
                            // Both ids are persisted so the next launch sends them back and
                            // getCommonUserId can read them without a login.
                            SPUtils.put(gameActivity, "channel_user_id_key", channelUserId);
                            commonUserId = result.getString("uuid");
                            SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", code);
                            jsonObject.put("data", result);
                            jsonObject.put("message", "初始化成功");
                            // This is the only place init completion is reported, after fusion
                            // login; it carries the server code, the parsed login data and a fixed
                            // message.
                            apiCallBack.initFinish(jsonObject.toString());
                        } catch (Exception e) {
                            LogUtils.e(e);
                            showDialog("提示","融合服务器登录接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示","融合服务器登录接口："+message);
                    }
                });

            }

            @Override
            public void onFaild(String flag, String message) {
                LogUtils.e("登录失败，错误信息:" + message + ",错误代码:" + flag);
                // A channel login failure goes through the retry dialog, which restarts init and
                // therefore login.
                showDialog("登录失败","错误信息:" + message + ",错误代码:" + flag);
            }

            @Override
            public void onCanceled() {
                // Cancelling only shows a toast; no initFinish is sent from this path and nothing
                // retries on its own.
                ToastUtils.makeText(activity,"您已取消登录",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared error path for init and login: confirming dismisses the dialog and calls init again
     * with the inherited initBean and apiCallBack, so every failure becomes a full retry of
     * permissions, the init request and login.
     */
    private void showDialog(String title,String message){
        final MessageDialog md = new MessageDialog(gameActivity,title,message);
        md.setOnConfirmListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                md.dismiss();//关闭对话框
                init(gameActivity,initBean,apiCallBack);

            }
        });
        md.show();
    }

    /**
     * These activity-result, permission and intent hooks do nothing for this channel.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void setExtraData(Activity activity, String giftCode) {
        // The extra data string is treated as a gift code and handed to the base redemption.
        super.redeemGiftCode(giftCode);
    }

    @Override
    public void showMain(final Activity activity) {
        // Not available on this channel; the call only shows a toast.
        ToastUtils.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
    }

    /**
     * 充值
     *
     * @param activity    Android上下文
     * @param commonPayInfo 充值信息
     */
    @Override
    public void pay(final Activity activity, final CommonPayInfoBean commonPayInfo) {
        // When the limiter marks the call as repeated, the payment is dropped with no toast and no
        // callback.
        if (CallRateLimiter.isRepeatedCall()) return;
        PayRequest payRequest = new PayRequest();
        // The ids set during login are sent with the order.
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(commonPayInfo);

        payRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                // the response carries the payment private key, so only the code is logged
                LogUtils.d("code = " + code);
                try {
                    JSONObject result = new JSONObject(message);
                    final String orderId = result.getString("order_id");
                    // Every ext field is required; a missing key, or a price that
                    // Double.parseDouble rejects, is caught below and shown as a server-data
                    // toast.
                    final JSONObject extParam = result.getJSONObject("ext");
                    // These locals shadow the appId and privateKey fields, so the order data is
                    // built and signed with the per-order values from this response.
                    final String appId = extParam.getString("appid");//appid
                    final int waresId = extParam.getInt("waresid");//商品id
                    final String cpOrderId = extParam.getString("cporderid");//订单号
                    final String appuserId = extParam.getString("appuserid");//用户ID
                    final String notifyurl = extParam.getString("notifyurl");//通知地址
                    final String price = extParam.getString("price");
                    final String cpPrivateInfo = extParam.getString("cpprivateinfo");
                    final String waresName = extParam.getString("waresname");
                    final String privateKey = extParam.getString("private_key");

                    IAppPayOrderUtils payOrderUtils = new IAppPayOrderUtils();
                    payOrderUtils.setAppid(appId);
                    payOrderUtils.setWaresid(waresId);
                    payOrderUtils.setCporderid(cpOrderId);
                    payOrderUtils.setAppuserid(appuserId);
                    payOrderUtils.setPrice(Double.parseDouble(price));
                    payOrderUtils.setWaresname(waresName);
                    payOrderUtils.setCpprivateinfo(cpPrivateInfo);
                    payOrderUtils.setNotifyurl(notifyurl);
                    // getTransdata turns the order fields into order data signed with the
                    // response's private_key.
                    String transdata = payOrderUtils.getTransdata(privateKey);

                    String pkgName = AppUtils.getPackgeName(activity);
                    // Unlike the order data, the sign value uses the channel-level appId and
                    // privateKey from init, reached through SamsungChannel.this because the locals
                    // shadow them.
                    String signvalue = IAppPayOrderUtils.getLoginParams(SamsungChannel.this.appId, pkgName, SamsungChannel.this.privateKey);

                    IAppPay.startPay(activity, signvalue, transdata, new IPayResultCallback() {

                        @Override
                        public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                            try {
                                // Codes other than 0 and 2 keep the SDK's own resultInfo for the
                                // toast, and only a verified code 0 reaches the game through
                                // payComplete.
                                switch (resultCode) {
                                    case 0:
                                        // publicKey here is the field from init; if verification
                                        // fails, the game gets no payComplete, only the toast.
                                        boolean checkResult = IAppPayOrderUtils.checkPayResult(signvalue, publicKey);
                                        if (checkResult) {
                                            resultInfo = "支付成功";
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("code", resultCode);
                                            jsonObject.put("order_id", orderId);
                                            jsonObject.put("msg", "支付成功");
                                            apiCallBack.payComplete(jsonObject.toString());
                                        } else {
                                            resultInfo = "支付成功但验证签失败!";
                                        }
                                        break;
                                    case 2:
                                        resultInfo = "支付取消";
                                        break;

                                }
                                // A toast is shown for every result code, success included.
                                ToastUtils.makeText(activity,resultInfo,Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }
                    });

                } catch (Exception e) {
                    // JSON errors and a bad price both land here before startPay is called, so no
                    // payment screen opens.
                    LogUtils.e(e);
                    ToastUtils.makeText(activity,"服务器返回数据异常，无法获取订单号!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // A fusion-server order failure shows the server's message directly.
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交充值信息
     *
     * @param activity
     * @param commonPayInfo 充值信息
     */
    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean commonPayInfo) {
        // Pay reporting is handled entirely by BaseSdk, with no channel SDK call.
        super.reportPayInfo(commonPayInfo);
    }

    /**
     * 返利
     *
     * @param activity
     * @param rebate
     */
    @Override
    public void rebate(Activity activity, CommonRebateBean rebate) {
        super.reportRebate(rebate);

    }

    @Override
    public void logout(Activity activity) {
        // Logout is handled only by BaseSdk; the channel SDK is not told.
        super.logout();
    }

    @Override
    public void onPause(Activity activity) {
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

    /**
     * 退出游戏
     *
     * @param activity
     */
    @Override
    public void exitGame(Activity activity) {
        // Exiting is handled by BaseSdk; the channel quit notice is shown only from exit.
        super.exitGame();
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * 上报函数
     *
     * @param activity
     * @param type
     * @param data
     */
    @Override
    public void setTrackEvent(Activity activity, String type, String data) {
        super.reportEvent(type, data);
    }

    /**
     * 上报角色信息函数
     *
     * @param activity
     * @param bean
     */
    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean bean) {
        super.submitRoleInfo(bean);
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads the persisted id rather than the in-memory field, so it returns "0" until a
        // successful login has stored one.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    /**
     * 分享功能
     *
     * @param activity
     * @param shareInfoBean
     */
    @Override
    public void share(final Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    @Override
    public String getSdkVersion(Activity activity) {
        // Callers receive null instead of a version string.
        return null;
    }

    /**
     * Called on every channel login success and signed with the same appId and privateKey as
     * login; every flag in the callback falls through to break, so the notice result never affects
     * login.
     */
    private void showLoginNotice() {
        String pkgName = AppUtils.getPackgeName(gameActivity);
        String signValue = SamsungNoticeSignUtils.getNoticeParams(appId, pkgName, privateKey);
        SamsungNoticeSdk.showLoginNotice(gameActivity, appId, signValue, new SamsungNoticeLoginCallback() {
            @Override
            public void noticeLoginCallBack(int flag, String message) {
                switch (flag) {
                    case -2:
                        break;
                    case -1:
                        break;
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取渠道版本号
     *
     * @param activity
     * @return
     */
    @Override
    public String getChannelVersion(Activity activity) {
        // Fixed channel version string returned to callers.
        return "2.1.1";
    }

    @Override
    public void showAd(final Activity activity, String cpSceneId, int x, int y, int width, int height) {
        ToastUtils.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean exit(final Activity activity) {

        // The quit notice decides what happens next, while exit returns true right away before the
        // user answers.
        SamsungNoticeSdk.showQuitNotice(activity, new SamsungNoticeQuitCallback() {

            @Override
            public void noticeQuitCallBack(int flag, String message) {
                switch (flag) {
                    case -2:

                        break;
                    case -1:

                        break;
                    case 2:
                        // Only flag 2 finishes the activity and kills the process; -2, -1 and any
                        // other flag leave the game running.
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    default:
                        break;
                }
                // The notice message is toasted for every flag, including 2, where the process is
                // being killed.
                ToastUtils.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }
}
