/*
 * Stand-in for Huawei's HMS Agent, which cannot be had here. Connect, update check and push token
 * answer success. The game login answers with the player signed in on this device, an id and an
 * auth sign built from the app's package and the account number; the float window is a button
 * over the activity whose click switches to the next account (onChange). A test's own call to
 * Game.loginWith sets the code and isAuth of the next logins. The cashier answers unpaid
 * (cancelled, 30000) unless a test's own call to Pay.payWith sets another code; a paid answer (0)
 * is signed with the key the test gives. Answers are posted to the main looper, as HMS answers
 * later.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

public class HMSAgent {
    private static Application application;

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void init(Application app) {
        application = app;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(0);
            }
        });
    }

    public static void checkUpdate(Activity activity, final CheckUpdateHandler handler) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(0);
            }
        });
    }

    public static class Game {
        private static final String FLOAT_WINDOW = "hms_float_window";
        private static int loginCode;
        private static int isAuth = 1;
        private static int account;
        private static LoginHandler loginHandler;

        /** For tests only: the code and, for code 0, the isAuth that the next logins answer. */
        public static void loginWith(int code, int auth) {
            loginCode = code;
            isAuth = auth;
        }

        /**
         * forceLogin is ignored in this stub, which never shows a sign-in screen; in HMS it
         * decides whether a player who is not signed in is shown one.
         */
        public static void login(final LoginHandler handler, int forceLogin) {
            loginHandler = handler;
            final int code = loginCode;
            final int auth = isAuth;
            post(new Runnable() {
                @Override
                public void run() {
                    if (code != 0) {
                        handler.onResult(code, null);
                        return;
                    }
                    String playerId = PaySignUtil.sign(application.getPackageName() + "#" + account, "").substring(0, 16);
                    handler.onResult(0, new GameUserData(playerId, auth,
                            PaySignUtil.sign(playerId, application.getPackageName()),
                            String.valueOf(System.currentTimeMillis()), 1));
                }
            });
        }

        /**
         * info is not read in this stub and the answer is always 0; HMS sends the player info on
         * to its game service.
         */
        public static void savePlayerInfo(GamePlayerInfo info, final SaveInfoHandler handler) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(0);
                }
            });
        }

        public static void showFloatWindow(Activity activity) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content.findViewWithTag(FLOAT_WINDOW) != null) {
                return;
            }
            TextView button = new TextView(activity);
            button.setTag(FLOAT_WINDOW);
            button.setText("切换账号");
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.rgb(207, 10, 44));
            button.setPadding(24, 16, 24, 16);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    account++;
                    if (loginHandler != null) {
                        loginHandler.onChange();
                    }
                }
            });
            content.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public static void hideFloatWindow(Activity activity) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.removeView(content.findViewWithTag(FLOAT_WINDOW));
        }
    }

    public static class Pay {
        private static int payCode = 30000;
        private static String paidKey;

        /** For tests only: the code that the next payments answer; 0 (paid) is signed with key. */
        public static void payWith(int code, String key) {
            payCode = code;
            paidKey = key;
        }

        public static void pay(final PayReq req, final PayHandler handler) {
            final int code = payCode;
            final String key = paidKey;
            post(new Runnable() {
                @Override
                public void run() {
                    String sign = code == 0 ? PaySignUtil.sign(req.requestId + "&" + req.amount, key) : null;
                    handler.onResult(code, new PayResultInfo(req.requestId, req.amount,
                            code == 0 ? "" : "支付未完成", sign));
                }
            });
        }
    }

    public static class Push {
        /**
         * No push token is ever delivered in this stub; with HMS the result code only says that
         * the request went out, and the token itself reaches the app's push receiver later.
         */
        public static void getToken(final GetTokenHandler handler) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(0);
                }
            });
        }
    }
}
