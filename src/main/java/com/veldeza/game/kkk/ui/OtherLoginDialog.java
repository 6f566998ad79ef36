/*
 * Shows a login-method dialog with WeChat, phone, QQ and an optional visitor entry. onCreate
 * inflates the layout, wires the click handlers and creates the WeChat and QQ SDK objects from app
 * IDs stored in SPUtils. QQ login runs through tencent.login with qqListener; the host activity
 * must pass results to handleActivityResult. The listener then reads the token, fetches the user's
 * profile and hands a JSON object with bind_uid, bind_user and bind_type to
 * LoginController.bindLogin, which the visitor entry also calls directly. The WeChat entry only
 * sends an auth request, and the phone entry starts PhoneNumberActivity.
 */
package com.veldeza.game.kkk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.f.CallRateLimiter;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.activity.PhoneNumberActivity;
import com.veldeza.game.kkk.controller.LoginController;
import com.veldeza.game.kkk.share.ResourceUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginDialog extends Dialog {

    /**
     * Host activity, used as the context for resources, toasts and SDK calls, and for starting the
     * phone login screen.
     */
    Activity activity;
    private Window window;
    private WindowManager windowManager;
    /**
     * 1 shows the visitor login entry; any other value hides it.
     */
    private int mode;
    /**
     * 1 shows the close button; any other value hides it, leaving no control in the dialog that
     * dismisses it.
     */
    private int closable;
    private ImageView closeButton;
    private LinearLayout wechatLoginLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout visitorLoginLayout;
    /**
     * Both SDK handles are created in initSdks during onCreate and stay null if that step fails.
     */
    private IWXAPI wxApi;
    Tencent tencent;
    /**
     * Subclasses QqAuthListener, whose onComplete has already turned away null or empty responses
     * before calling onAuthResult.
     */
    IUiListener qqListener = new QqAuthListener() {
        @Override
        protected void onAuthResult(JSONObject json) {
            try {
                // getString throws JSONException on a missing key, and the outer catch turns that
                // into a failure toast.
                final String token = json.getString("access_token");
                String expires = json.getString("expires_in");
                final String openId = json.getString("openid");
                LogUtils.d("expires = " + expires + ",openId = " + openId);
                // The token is applied only when all three values are non-empty, but getQQToken is
                // read in either case.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils
                        .isEmpty(openId)) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                }
                QQToken qqToken = tencent.getQQToken();
                UserInfo userInfo = new UserInfo(activity, qqToken);
                // Second step: the profile request runs with the stored token, and only its
                // onComplete can reach bindLogin.
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // A null result is ignored without any toast.
                        if (o != null) {

                            JSONObject json = (JSONObject) o;
                            LogUtils.d(json.toString());
                            try {
                                int ret = json.getInt("ret");
                                // ret 0 is treated as success. The openid from the auth step
                                // becomes bind_uid, and the nickname, or a fixed fallback when
                                // empty, becomes bind_user, with bind_type 1.
                                if (ret == 0) {
                                    String nickname = json.getString("nickname");
                                    if (TextUtils.isEmpty(nickname)) {
                                        nickname = "无昵称";
                                    }
                                    JSONObject object = new JSONObject();
                                    object.put("bind_uid", openId);
                                    object.put("bind_user", nickname);
                                    object.put("bind_type", 1);
                                    LoginController.getInstance().bindLogin(object.toString());
                                } else {
                                    String msg = json.getString("msg");
                                    ToastUtils.makeText(activity, "QQ登录失败,msg = " + msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                LogUtils.e(e);
                                ToastUtils.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtils.e("getUserInfo onError: " + uiError.errorDetail);
                        ToastUtils.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("getUserInfo onCancel");
                        ToastUtils.makeText(activity, "获取用户信息失败：cancel", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                LogUtils.e(e);
                ToastUtils.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * Only stores the arguments; views and SDKs are set up in onCreate, so window, windowManager
     * and tencent are null until the dialog is first shown.
     */
    public OtherLoginDialog(Activity activity, int mode, int closable) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.closable = closable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches cannot close the dialog, and onKeyDown also swallows the back key.
        this.setCanceledOnTouchOutside(false);
        window = this.getWindow();
        windowManager = window.getWindowManager();
        window.setBackgroundDrawableResource(
                ResourceUtils.getResId(activity, "drawable", "kkk_console_game_dialog_border"));
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(activity).inflate(
                ResourceUtils.getResId(activity, "layout", "kkk_console_game_other_login_dialog"),
                null);
        setContentView(contentView);
        // initViews runs after setContentView because findViewById searches the inflated content.
        initViews();
        initSdks();

    }

    private void initViews() {
        closeButton = (ImageView) findViewById(
                ResourceUtils.getResId(activity, "id", "iv_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wechatLoginLayout = (LinearLayout) findViewById(
                ResourceUtils.getResId(activity, "id", "ll_wechat_login"));
        phoneLoginLayout = (LinearLayout) findViewById(
                ResourceUtils.getResId(activity, "id", "ll_phone_login"));
        qqLoginLayout = (LinearLayout) findViewById(
                ResourceUtils.getResId(activity, "id", "ll_qq_login"));
        visitorLoginLayout = (LinearLayout) findViewById(
                ResourceUtils.getResId(activity, "id", "ll_visitor_login"));

        if (1 != closable) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        if (mode == 1) {
            visitorLoginLayout.setVisibility(View.VISIBLE);
        } else {
            visitorLoginLayout.setVisibility(View.GONE);
        }

        wechatLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止重复点击
                if (!CallRateLimiter.isRepeatedCall()) {
                    // CallRateLimiter drops rapid repeat clicks on the WeChat, phone and QQ
                    // entries; the visitor entry calls bindLogin on every click.
                    loginWechat();
                }
            }
        });

        phoneLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止重复点击
                if (!CallRateLimiter.isRepeatedCall()) {
                    Intent intent = new Intent(activity,
                            PhoneNumberActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        qqLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止重复点击
                if (!CallRateLimiter.isRepeatedCall()) {
                    loginQq();
                }
            }
        });

        visitorLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visitor login uses no SDK and sends bind_uid "0" with bind_type 4.
                JSONObject json = new JSONObject();
                try {
                    json.put("bind_uid", "0");
                    json.put("bind_user", "游客登录");
                    json.put("bind_type", 4);
                    LoginController.getInstance().bindLogin(
                            json.toString());
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }

        });
    }

    private void initSdks() {
        try {

            // Missing IDs default to empty strings, and any exception here is logged and swallowed
            // so the dialog still shows.
            String wxappId = (String) SPUtils.get(activity, "wechat_app_id_key",
                    "");
            String qqappId = (String) SPUtils.get(activity, "qq_app_id_key",
                    "");

            wxApi = WXAPIFactory.createWXAPI(activity, wxappId, false);
            wxApi.registerApp(wxappId);

            tencent = Tencent
                    .createInstance(qqappId, activity.getApplicationContext());
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void loginQq() {

        // Without the QQ client installed, only a toast is shown.
        if (!tencent.isQQInstalled(activity)) {
            ToastUtils.makeText(activity,
                    "请先安装QQ客户端",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // With a valid session the click logs out instead of logging in, so the next click starts
        // a fresh login.
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", qqListener);
        } else {
            tencent.logout(activity);
        }
    }

    private void loginWechat() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.makeText(activity,
                    "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The scope requests user info and the state is echoed back in the response. This method
        // only logs whether the request was sent; nothing in this class receives the reply.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sdk_wechat";
        LogUtils.d("wechat login before");
        boolean send = wxApi.sendReq(req);
        LogUtils.d("wechat login after :" + send);
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, which assigns window and windowManager, so it must
        // come before the sizing. Width is 50% of the display in landscape and 80% otherwise: a
        // 1920 px landscape display gives 960 and a 1080 px portrait display gives 864.
        super.show();
        Display d = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        if (activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 如果是横屏
            // 宽度为屏幕宽度一半
            p.width = (int) (d.getWidth() * 0.5);
        } else {
            p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        }
        window.setAttributes(p);     //设置生效
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming BACK keeps the dialog open; other keys follow default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        // QQ登录回调的请求码
        if (requestCode == 11101
                || requestCode == 10102) {
            // Other request codes are ignored. Unless the host activity's onActivityResult calls
            // this method, qqListener never receives the QQ result.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Base QQ listener. Errors and cancel show toasts, and a non-empty JSON result goes to
     * onAuthResult, which does nothing unless overridden.
     */
    class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            JSONObject json = (JSONObject) o;
            if (null == json || json.length() == 0) {
                LogUtils.e("QQ服务器异常:没有正常返回数据。");
                ToastUtils.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                onAuthResult(json);
            }
        }

        @Override
        public void onError(UiError uiError) {
            LogUtils.e("QQ服务器异常:" + uiError.errorDetail);
            ToastUtils.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel() {
            ToastUtils.makeText(activity, "取消QQ登录", Toast.LENGTH_SHORT)
                    .show();
        }

        protected void onAuthResult(JSONObject json) {
        }
    }
}
