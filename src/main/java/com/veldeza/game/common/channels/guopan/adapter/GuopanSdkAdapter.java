/*
 * Connects the common game-SDK interface to a channel SDK reached through IGPApi. init waits for
 * permissions and obtains gpApi. It then fetches the channel app id and key from the common
 * server, and initGpSdk starts the channel SDK and its login. userObserver trades the channel
 * login token for server user ids and reports either initFinish or changeAccount to apiCallBack.
 * pay has the server create an order and then hands it to gpApi.buy, and submitRoleInfo reports
 * roles to the server and uploads them to the channel SDK. gpApi stays null until init has run, so
 * pay, submitRoleInfo and getSdkVersion must not be called before it.
 */
package com.veldeza.game.common.channels.guopan.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国盘sdk
 */
public class GuopanSdkAdapter extends BaseSdk implements ChannelApi {
    /**
     * Null until onGranted in init assigns it. For targetSdkVersion 23 and above it is set later,
     * inside a factory callback. Only exit checks it for null before use.
     */
    private IGPApi gpApi;
    /**
     * Starts false and becomes true on the SDK's logout event. Nothing shown here resets it, so
     * every later successful login is reported as changeAccount instead of initFinish.
     */
    private boolean needRelogin;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callback) {
        // Everything below runs only from onGranted, so nothing reaches the server or channel SDK
        // until the base class reports the permissions as granted.
        super.init(activity, initBean, callback, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Apps targeting API 23 (runtime permissions) or higher use the Marshmallow
                // factory, which hands back the API through a callback instead of returning it.
                if (activity.getApplicationInfo().targetSdkVersion < 23){
                    gpApi =  GPApiFactory.getGPApi();
                }else{
                    // gpApi is set only when this callback fires. initGpSdk dereferences gpApi, so
                    // the callback must have run before the server response leads there.
                    GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
                        @Override
                        public void onCallBack(IGPApi api) {
                            gpApi = api;
                        }
                    });
                }
                // The request is sent with the inherited gameActivity, not the activity parameter.
                new InitRequest().send(gameActivity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            JSONObject data = new JSONObject(message);
                            // parseAppConfig and parseChannelConfig run before package_cfg is read, so they
                            // are already applied even when package_cfg, app_id or app_key is
                            // missing and the error dialog appears.
                            parseAppConfig(data);
                            parseChannelConfig(data);
                            // getJSONObject and getString throw JSONException when a key is
                            // absent, which sends control to the catch and its retry dialog.
                            JSONObject packageCfg = data.getJSONObject("package_cfg");
                            final String appId = packageCfg.getString("app_id");
                            final String appKey = packageCfg.getString("app_key");
                            // isOnline is the inherited field; 0 is logged as standalone mode and
                            // any other value as online mode.
                            isOnline = data.getInt("is_online");
                            if (isOnline == 0) {
                                LogUtils.d("后台配置游戏类型开关为：单机模式");
                            } else {
                                LogUtils.d("后台配置游戏类型开关为：网游模式");
                            }
                            // The app id and key are captured as finals so the deferred callback
                            // can pass them to initGpSdk once runAfterInit calls onReady.
                            runAfterInit(new AfterInitCallback() {
                                @Override
                                public void onReady() {
                                    initGpSdk(activity,appId,appKey);
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showErrorDialog("提示","融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e( "code = " + code + ",message = " + message);
                        // The server's own message is shown. Confirming the dialog restarts init
                        // from the permission step.
                        showErrorDialog("提示", message);
                    }
                });
            }
        });
    }

    /**
     * onCreate and the inner event observer are set up before initSdk, so a logout event raised
     * after init is already handled. A successful init goes straight into login with userObserver.
     */
    private void initGpSdk(final Activity activity,String appId, String appKey) {
        gpApi.setLogOpen(false);
        gpApi.onCreate(activity);
        gpApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkLogout() {
                LogUtils.d("sdk登出回调:登录成功");
                // Setting the flag before the new login makes its success go to
                // apiCallBack.changeAccount. This login passes the Application, while the first
                // login passes gameActivity.
                needRelogin = true;
                gpApi.login(activity.getApplication(), userObserver);
            }
            @Override
            public void onSdkSwitchAccount() {

            }
        });

        gpApi.initSdk(activity, appId, appKey, new IGPSDKInitObsv() {

            @Override
            public void onInitFinish(GPSDKInitResult mResult) {
                // Codes 1 to 3 show a dialog whose confirm reruns the whole init. Any other
                // non-zero code is ignored, so neither login nor a callback follows.
                switch (mResult.mInitErrCode) {
                    case 0:
                        LogUtils.d("初始化回调:初始化成功");
                        gpApi.login(gameActivity, userObserver);
                        break;
                    case 1:
                        showErrorDialog("提示", "渠道错误：初始化网络错误");
                        break;
                    case 2:
                        showErrorDialog("提示", "渠道错误：初始化配置错误");
                        break;
                    case 3:
                        showErrorDialog("提示", "渠道错误：游戏需要更新");
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 提示错误并重新初始化
     */
    private void showErrorDialog(String title, String errorMsg) {
        // The confirm action reuses the stored initBean and apiCallBack, so each error path
        // becomes a loop that repeats the permission step, InitRequest and the channel init until
        // one succeeds.
        final MessageDialog dialog = new MessageDialog(gameActivity, title, errorMsg);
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
     * Shared by the first login and by the relogin after an SDK logout. Code 0 continues to server
     * verification, code 1 shows the retry dialog, and other codes do nothing.
     */
    private IGPUserObsv userObserver = new IGPUserObsv() {

        @Override
        public void onFinish(GPUserResult result) {
            switch (result.mErrCode) {
                case 0:
                    LogUtils.d("登录回调:登录成功");
                    // commonUserId starts as the persisted value, or "0" when none is stored, and is
                    // replaced below by the server's uuid.
                    commonUserId = (String) SPUtils.get(gameActivity, "common_user_id_key", "0");
                    // The SDK uin and token go to the server through LoginRequest. The uin is kept
                    // only until the server answers with its own user_id.
                    channelUserId = gpApi.getLoginUin();
                    String loginToken = gpApi.getLoginToken();
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.setChannelUserId(channelUserId);
                    loginRequest.setCommonUserId(commonUserId);
                    loginRequest.setToken(loginToken);
                    loginRequest.send(gameActivity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("code = " + code + ",message = " + message);
                            try {
                                // onLoginSuccess runs before the response is parsed. If parsing
                                // then throws, it has already run and the retry dialog still
                                // appears.
                                onLoginSuccess();
                                JSONObject data = new JSONObject(message);
                                // The server's user_id and uuid overwrite the SDK uin and the
                                // stored commonUserId, and the uuid is persisted under the key that
                                // getCommonUserId reads.
                                channelUserId = data.getString("user_id");
                                commonUserId = data.getString("uuid");
                                SPUtils.put(gameActivity, "common_user_id_key", commonUserId);
                                // For example, code "1" and data {"user_id":"u1","uuid":"x9"} on a
                                // first login give {"code":"1","data":{...},"message":"初始化成功"} to
                                // initFinish.
                                JSONObject loginResult = new JSONObject();
                                loginResult.put("code", code);
                                loginResult.put("data", data);
                                if (needRelogin) {
                                    loginResult.put("message", "登录成功");
                                    apiCallBack.changeAccount(loginResult.toString());
                                } else {
                                    loginResult.put("message", "初始化成功");
                                    apiCallBack.initFinish(loginResult.toString());
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                                showErrorDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                            }
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            LogUtils.e( "code = " + code + ",message = " + message);
                            // The channel session is ended before the dialog, so the retry after
                            // confirm starts from a logged-out SDK.
                            gpApi.logout();
                            showErrorDialog("提示", "融合服务器登录接口：" + message);
                        }
                    });
                    break;
                case 1:
                    // A failed channel login is retried through the full init loop, not only
                    // through login.
                    showErrorDialog("提示", "登录失败");
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void setExtraData(Activity activity, String extra) {
        // The extra string is passed unchanged to the base class as a gift code.
        super.redeemGiftCode(extra);
    }
    @Override
    public void showMain(Activity activity) {
        // Only shows a "not open yet" toast; no SDK call is made. showFAQS and showAd below do the
        // same.
        ToastUtils.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFAQS(Activity activity) {
        ToastUtils.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfoBean) {
        // A call that the limiter treats as repeated returns silently, with no toast and no
        // callback to the game.
        if (CallRateLimiter.isRepeatedCall()) {
            return;
        }
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfoBean);
        // Payment runs in two steps: the common server creates the order, then its fields drive
        // gpApi.buy. A failure in the first step only shows the server message.
        payRequest.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                String orderId;
                try {
                    JSONObject data = new JSONObject(message);
                    orderId = data.getString("order_id");
                    String productId = data.getString("cp_product_id");
                    // The name and description use optString and become "" when absent, while the
                    // other fields use get and throw, which shows the order-id toast.
                    String productName = data.optString("product_name");
                    String productDesc = data.optString("product_desc");

                    int amount = data.getInt("amount");

                    String extension = data.getString("callback_info");
                    String roleId = data.getString("role_id");
                    String roleName = data.getString("role_name");
                    String serverId = data.getString("server_id");
                    String serverName = data.getString("server_name");

                    GPSDKGamePayment mPayment = new GPSDKGamePayment();
                    // When ext is present but has no rate, optString returns "" and Float.valueOf
                    // throws. The outer catch then shows the toast and buy is never called.
                    JSONObject ext = data.optJSONObject("ext");
                    if(ext!=null){
                        mPayment.mRate=Float.valueOf(ext.optString("rate"));
                    }else{
                        //默认比例
                        mPayment.mRate=10;
                    }
                    mPayment.mItemName=productName;
                    mPayment.mPaymentDes=productDesc;
                    // amount is in cents: 648 becomes 648/100.00 = 6.48, and 600 becomes 6.0.
                    mPayment.mItemPrice= (float) (amount/100.00);
                    // One item at the full order price, so the item price is the whole charge.
                    mPayment.mItemCount=1;
                    mPayment.mCurrentActivity=activity;
                    // The server order id is the serial number, and the same id is echoed to the
                    // game in handlePayResult.
                    mPayment.mSerialNumber=orderId;
                    mPayment.mItemId=productId;
                    // The server's callback_info travels to the channel as the reserved field.
                    mPayment.mReserved=extension;
                    mPayment.mPlayerId=roleId;
                    mPayment.mPlayerNickName=roleName;
                    mPayment.mServerId=serverId;
                    mPayment.mServerName=serverName;

                    gpApi.buy(mPayment, new IGPPayObsv() {
                        @Override
                        public void onPayFinish(GPPayResult mResult) {
                            // A null result only gets a toast; the game receives no payment
                            // callback.
                            if (mResult == null) {
                                ToastUtils.makeText(activity,"支付失败，GPPayResult is null !!!!",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            handlePayResult(activity,orderId,mResult);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(activity,"服务器返回数据异常，无法获取订单号!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts the channel pay code into a toast. Only a success also builds JSON for the game, so
     * the game hears nothing about failures.
     */
    void handlePayResult(Activity activity,String orderId,GPPayResult mResult) {
        switch (mResult.mErrCode) {
            // Only code 0 reports to apiCallBack.payComplete; every other code, including 7, only
            // shows a toast and the game gets no callback.
            case 0:
                LogUtils.d("支付回调:购买成功");
                showToast(activity, "succ");
                try {
                    // For example, order "A1" gives {"code":0,"order_id":"A1","msg":"购买成功"}. A
                    // JSONException here is only logged and payComplete is skipped.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", mResult.mErrCode);
                    jsonObject.put("order_id", orderId);
                    jsonObject.put("msg", "购买成功");
                    apiCallBack.payComplete(jsonObject.toString());
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
                break;
            case 1:
                LogUtils.d("支付回调:用户被限制");
                showToast(activity, "用户被限制");
                break;
            case 2:
                LogUtils.d("支付回调:余额不足");
                showToast(activity, "余额不足");
                break;
            case 3:
                LogUtils.d("支付回调:该订单已经完成");
                showToast(activity, "该订单已经完成");
                break;
            case 4:
                LogUtils.d("支付回调:用户取消");
                showToast(activity, "用户取消");
                break;
            case 5:
                LogUtils.d("支付回调:服务器错误");
                showToast(activity, "服务器错误");
                break;
            case 6:
                LogUtils.d("支付回调:后台正在轮循购买");
                showToast(activity, "后台正在轮循购买");
                break;
            case 7:
                LogUtils.d("支付回调:后台购买成功");
                showToast(activity, "后台购买成功");
                break;
            case 8:
                LogUtils.d("支付回调:后台购买超时");
                showToast(activity, "后台购买超时");
                break;
            case 9:
                LogUtils.d("支付回调:登录态失效");
                showToast(activity, "登录态失效");
                break;
            case -1:
                LogUtils.d("支付回调:无登陆");
                showToast(activity, "无登陆");
                break;
            case -2:
                LogUtils.d("支付回调:参数错误");
                showToast(activity, "参数错误");
                break;
            case 1000:
                LogUtils.d("支付回调:其他错误");
                showToast(activity, "其他错误");
                break;
            default:
                // Codes not listed above show the result's toString, which helps identify new
                // channel codes.
                LogUtils.d("支付回调:未知错误 " + mResult.toString());
                showToast(activity, "fail " + mResult.toString());
                break;
        }
    }
    /**
     * Static helper that shows a short toast through ToastUtils. It is used by handlePayResult.
     */
    public static void showToast(Context context, CharSequence msg) {
        ToastUtils.makeText(context,msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void submitPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Payment info goes only to the base report; the channel SDK is not told.
        super.reportPayInfo(payInfoBean);
    }

    @Override
    public void rebate(final Activity activity, CommonRebateBean rebateBean) {
        // The rebate goes only to the base report.
        super.reportRebate(rebateBean);
    }

    @Override
    public void exitGame(Activity activity) {
        // Delegates to the base only. The channel exit dialog is shown by exit(), not here.
        super.exitGame();
    }

    @Override
    public void logout(Activity activity) {
        // Only the base logout runs; gpApi.logout is not called from here.
        super.logout();
    }

    @Override
    public void setTrackEvent(final Activity activity, String name, String value) {
        // Tracking events go only to the base report.
        super.reportEvent(name,value);
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        // The base call comes first. Every later field is read from this.roleBean, not from the
        // parameter.
        super.submitRoleInfo(roleBean);
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        // Logs only; an upload failure is not passed to the game or retried.
        final IGPUploadPlayerInfoObsv uploadObsv = new IGPUploadPlayerInfoObsv() {

            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult mResult) {
                if (mResult.mResultCode == 0) {
                    LogUtils.d("角色数据上报回调:成功");
                } else {
                    LogUtils.d("角色数据上报:失败");
                }
            }
        };
        // The switch reads this.roleBean, not the roleBean parameter. Type 2 also sends a level
        // request, type 3 only uploads to the SDK, and any other type sends a report request whose
        // response type picks mType; that response then uploads to the SDK.
        switch (this.roleBean.getType()) {
            case 2:
                // Type 2 uploads with mType 101 at the end of this method and also sends a level
                // request. A level request failure only shows a toast.
                info.mType = 101;
                RoleLevelRequest roleLevelRequest = new RoleLevelRequest();
                roleLevelRequest.setRoleBean(this.roleBean);
                roleLevelRequest.setChannelUserId(channelUserId);
                roleLevelRequest.setCommonUserId(commonUserId);
                roleLevelRequest.send(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("角色升级打点成功");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        ToastUtils.makeText(activity,message,Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 3:
                // Type 3 needs no server call and uploads with mType 103 below.
                info.mType = 103;
                break;
            default:
                // The report response decides mType. Until it arrives, mType stays at its starting
                // value, and the check below skips the immediate upload for this path.
                RoleReportRequest roleReportRequest = new RoleReportRequest();
                roleReportRequest.setRoleBean(this.roleBean);
                roleReportRequest.setChannelUserId(channelUserId);
                roleReportRequest.setCommonUserId(commonUserId);
                roleReportRequest.send(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            JSONObject obj = new JSONObject(message);
                            if (obj.optInt("type") == 1){
                                info.mType = 102;
                                LogUtils.d("创建角色打点成功");
                            }else{
                                info.mType = 100;
                                LogUtils.d("角色登录打点成功");
                            }
                            // info is the same object whose role fields are assigned after the
                            // switch, and it is uploaded here once the response sets its type.
                            gpApi.uploadPlayerInfo(info, uploadObsv);

                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        ToastUtils.makeText(activity,message,Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
        // These fields are filled for every type. For types 2 and 3 they are set before the upload
        // below.
        info.mGameLevel = this.roleBean.getRoleLevel();
        info.mPlayerId = this.roleBean.getRoleId();
        info.mPlayerNickName = this.roleBean.getRoleName();
        info.mServerId = this.roleBean.getServerId();
        info.mServerName = this.roleBean.getServerName();
        // An empty or missing balance counts as 0. Float.valueOf throws on a non-numeric one, and
        // nothing in this method catches it.
        info.mBalance = TextUtils.isEmpty(this.roleBean.getBalance()) ? 0 : Float.valueOf(this.roleBean.getBalance());
        info.mGameVipLevel = this.roleBean.getVipLevel();
        info.mPartyName = this.roleBean.getPartyname();
        // Only types 2 and 3 have mType set by now; the others upload once the report answers.
        if (info.mType != 0) {
            gpApi.uploadPlayerInfo(info, uploadObsv);
        }
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // Asks the channel SDK for its version; this needs init to have set gpApi.
        return gpApi.getVersion();
    }

    @Override
    public void showAd(Activity activity, String s, int i, int j, int k, int l) {
        ToastUtils.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean exit(final Activity activity) {
        // With a null gpApi nothing is shown and the method still returns true.
        if(gpApi != null){
            gpApi.exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult result) {
                    // Only result code 1 ends the session, finishes the activity and kills the
                    // process. Any other code leaves the game running.
                    if(result.mResultCode==1){
                        gpApi.logout();
                        /**
                         * 游戏在此处进行 Activity 退出操作
                         */
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        }

        // Returns true at once, before the channel exit dialog answers.
        return true;
    }

    @Override
    public String getCommonUserId(Activity activity) {
        // Reads the key that a successful server login writes. It returns "0" before any login has
        // been stored.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }


    /**
     * The lifecycle hooks below are empty; the only channel lifecycle call is gpApi.onCreate
     * inside initGpSdk.
     */
    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Sharing does nothing for this channel.
     */
    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    @Override
    public String getChannelVersion(Activity activity) {
        // A fixed version string for this adapter. It is separate from getSdkVersion, which asks
        // the channel SDK.
        return "2.1.1";
    }
}
