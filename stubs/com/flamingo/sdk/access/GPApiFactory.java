/*
 * Stand-in for the Guopan (Flamingo) SDK's entry point and the API behind it, which cannot be had
 * here. The API keeps the player's session on this device: init checks the app id and key; login
 * signs in the device's current account, a uin from the app's package and the account number, with
 * a token from the uin and the app key; the cashier checks the session and the payment and answers
 * unpaid (4, cancelled) unless a test's own call to payWith(0) sets it paid; the exit screen
 * answers "stay" (0) unless a test asks for the answer that ends the process (exitWith(1)).
 * logoutInSdk stands for the player leaving the account in the SDK's own window; the next login
 * is the next account. uploadedTypes keeps the type of each player upload as the SDK got it.
 * Answers are posted to the main looper, as the real screens answer later.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GPApiFactory {
    private static int initCode;
    private static int loginCode;
    private static int payCode;
    private static int exitCode;
    private static int account;
    private static Api api;
    /** The type of each player upload, as the SDK got it, oldest first. */
    public static final List<Integer> uploadedTypes = new ArrayList<>();

    static {
        reset();
    }

    public static IGPApi getGPApi() {
        api = new Api();
        return api;
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(getGPApi());
    }

    /** For tests only: the code that the next init screens answer. */
    public static void initWith(int code) {
        initCode = code;
    }

    /** For tests only: the code that the next login screens answer. */
    public static void loginWith(int code) {
        loginCode = code;
    }

    /** For tests only: the code that the cashier answers a valid payment with. */
    public static void payWith(int code) {
        payCode = code;
    }

    /** For tests only: the code that the next exit screens answer. */
    public static void exitWith(int code) {
        exitCode = code;
    }

    /** For tests only: every screen answers as it does unasked again, on the first account. */
    public static void reset() {
        initCode = 0;
        loginCode = 0;
        payCode = 4;
        exitCode = 0;
        account = 0;
        uploadedTypes.clear();
    }

    /** For tests only: the player logs out in the SDK's own window, as it tells the game. */
    public static void logoutInSdk() {
        account++;
        api.logout();
        final IGPSDKInnerEventObserver observer = api.eventObserver;
        post(new Runnable() {
            @Override
            public void run() {
                observer.onSdkLogout();
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String hash(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static class Api implements IGPApi {
        private IGPSDKInnerEventObserver eventObserver;
        private String appKey;
        private String uin;
        private String token;

        @Override
        public void setLogOpen(boolean open) {
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            eventObserver = observer;
        }

        @Override
        public void initSdk(Activity activity, String appId, String key, final IGPSDKInitObsv observer) {
            final GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = isEmpty(appId) || isEmpty(key) ? 2 : initCode;
            appKey = result.mInitErrCode == 0 ? key : null;
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onInitFinish(result);
                }
            });
        }

        @Override
        public void login(Context context, final IGPUserObsv observer) {
            final GPUserResult result = new GPUserResult();
            result.mErrCode = appKey == null ? 1 : loginCode;
            if (result.mErrCode == 0) {
                uin = hash(context.getPackageName() + ":" + account).substring(0, 16);
                token = hash(appKey + ":" + uin);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onFinish(result);
                }
            });
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public void logout() {
            uin = null;
            token = null;
        }

        @Override
        public void buy(GPSDKGamePayment payment, final IGPPayObsv observer) {
            final GPPayResult result = new GPPayResult();
            if (uin == null) {
                result.mErrCode = -1;
            } else if (isEmpty(payment.mSerialNumber) || payment.mItemPrice <= 0 || payment.mItemCount < 1) {
                result.mErrCode = -2;
            } else {
                result.mErrCode = payCode;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onPayFinish(result);
                }
            });
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv observer) {
            uploadedTypes.add(info.mType);
            final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            result.mResultCode = uin != null && !isEmpty(info.mPlayerId) ? 0 : 1;
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onUploadFinish(result);
                }
            });
        }

        @Override
        public String getVersion() {
            // A fixed value in this stub; the real SDK answers with its own version string.
            return "stand-in";
        }

        @Override
        public void exit(final IGPExitObsv observer) {
            final GPExitResult result = new GPExitResult();
            result.mResultCode = exitCode;
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onExitFinish(result);
                }
            });
        }
    }
}
