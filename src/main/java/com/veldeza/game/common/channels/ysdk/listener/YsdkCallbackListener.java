/*
 * Receives the YSDK login, wakeup, relation, payment and crash-report callbacks and turns them
 * into calls on a YsdkChannel kept in a static field. Every constructor overwrites that field, so
 * the channel passed most recently receives the callbacks of every instance. On login, flag 0 is
 * success; each failure flag calls logoutYsdk, the known ones reporting a message first. On
 * payment, a zero ret sends the outcome through payState, while a nonzero ret is classified by
 * flag. The crash hooks return no binary data and a timestamped text message.
 */
package com.veldeza.game.common.channels.ysdk.listener;

import android.annotation.SuppressLint;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.channels.ysdk.channel.YsdkChannel;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UserListener：通过OnLoginNotify()接收登录结果，flag = 0 表示登录成功；
 * PayListener：通过OnPayNotify()接收支付结果；
 * BuglyListener：提供崩溃上报的附加信息。
 */
public class YsdkCallbackListener implements BuglyListener, PayListener, UserListener {
    //登录与支付结果转发给YsdkChannel
    public static YsdkChannel gameAdapter;

    public YsdkCallbackListener(YsdkChannel channel) {
        // Assigning to the static field replaces the channel used by any listener created earlier.
        gameAdapter = channel;
    }

    /**
     * 登录结果回调，失败时提示原因并通知登出。
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        LogUtils.d("OnLoginNotify");
        LogUtils.d("ret.flag:" + ret.flag);
        // Success returns early, so the switch below only ever sees failure flags.
        if (ret.flag == 0) {
            //登录成功
            gameAdapter.onLoginSuccess(ret);
            return;
        }
        // Each listed case calls onLoginFail before logoutYsdk, so the channel gets the reason
        // before the logout.
        switch (ret.flag) {
            //QQ 登录错误类型错误码。
            case 1001: {
                gameAdapter.onLoginFail("用户取消授权，请重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 1002: {
                gameAdapter.onLoginFail("QQ登录失败，请重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 1003: {
                gameAdapter.onLoginFail("QQ登录异常，请重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 1004: {
                gameAdapter.onLoginFail("手机未安装手Q，请安装后重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 1005: {
                gameAdapter.onLoginFail("手机手Q版本太低，请升级后重试");
                gameAdapter.logoutYsdk();
                break;
            }

            //手机微信登录错误类型错误码。
            case 2000: {
                gameAdapter.onLoginFail("手机未安装微信，请安装后重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 2001: {
                gameAdapter.onLoginFail("手机微信版本太低，请升级后重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 2002: {
                gameAdapter.onLoginFail("用户取消授权，请重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 2003: {
                gameAdapter.onLoginFail("用户拒绝了授权，请重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 2004: {
                gameAdapter.onLoginFail("微信登录失败，请重试");
                gameAdapter.logoutYsdk();
                break;
            }
            case 3100: {
                gameAdapter.onLoginFail("您尚未登录或者之前的登录已过期，请重试");
                gameAdapter.logoutYsdk();
                // After logging out, a fresh login is started on the WX platform whichever
                // platform the expired session used.
                YSDKApi.login(ePlatform.WX);
                break;
            }
            case 3101: {
                gameAdapter.onLoginFail("您的账号没有进行实名认证，请实名认证后重试");
                gameAdapter.logoutYsdk();
                break;
            }
            // Unknown flags log out without calling onLoginFail, so no failure text reaches the
            // channel.
            default: {
                LogUtils.d("其它登录方式");
                gameAdapter.logoutYsdk();
                break;
            }
        }
    }

    /**
     * 唤醒回调接口
     * <p>
     * 3302：唤醒成功，不做处理；
     * 3303：唤醒用户与登录的用户不同，仅记录日志；
     * 3301：需要登录；
     * 其余按登出处理。
     */
    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        LogUtils.d("OnWakeupNotify");
        LogUtils.d("flag:" + wakeupRet.flag);
        LogUtils.d("msg:" + wakeupRet.msg);
        LogUtils.d("platform:" + wakeupRet.platform);
        // 3302 does nothing, and 3303 is only logged, keeping the current session. 3301 and every
        // other flag call logoutYsdk, and those two branches differ only in their log text.
        if (3302 == wakeupRet.flag) {
            //唤醒成功，无需处理
        } else if (wakeupRet.flag == 3303) {
            LogUtils.d("diff account");
        } else if (wakeupRet.flag == 3301) {
            LogUtils.d("need login");
            gameAdapter.logoutYsdk();
        } else {
            LogUtils.d("logout");
            gameAdapter.logoutYsdk();
        }

    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Null means no extra binary data is attached to crash reports.
        return null;
    }

    /**
     * Only logs. Of the returned persons, only the first is written out.
     */
    public void OnRelationNotify(UserRelationRet relationRet) {
        String logString = "flag:" + relationRet.flag + "\n";
        logString += "msg:" + relationRet.msg + "\n";
        logString += "platform:" + relationRet.platform + "\n";
        // The null check comes before size(), so a missing list logs the placeholder instead of
        // throwing.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            // firstElement is a Vector method, so persons is a Vector here.
            PersonInfo self = relationRet.persons.firstElement();
            String json = "nick_name: " + self.nickName + "\n";
            json += "open_id: " + self.openId + "\n";
            json += "userId: " + self.userId + "\n";
            json += "gender: " + self.gender + "\n";
            json += "picture_small: " + self.pictureSmall + "\n";
            json += "picture_middle: " + self.pictureMiddle + "\n";
            json += "picture_large: " + self.pictureLarge + "\n";
            json += "provice: " + self.province + "\n";
            json += "city: " + self.city + "\n";
            json += "country: " + self.country + "\n";
            json = "UserInfoResponse json: \n" + json;
            logString += json;

        } else {
            logString += "relationRet.persons is bad";
        }
        LogUtils.d("OnRelationNotify" + logString);
    }

    public String OnCrashExtMessageNotify() {
        LogUtils.d(String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date nowTime = new Date();
        // No locale or time zone is set, so the timestamp follows the device defaults.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return "new Upload extra crashing message for bugly on " + sdf.format(nowTime);
    }

    /**
     * 异步接收支付结果
     */
    @Override
    public void OnPayNotify(PayRet ret) {
        LogUtils.d(ret.toString());
        // A zero ret only means the request returned. The switch on payState decides success or
        // failure.
        if (0 == ret.ret) {
            // 支付请求有返回，但是不代表用户一定支付成功。用户支付情况以 payState来判断。
            switch (ret.payState) {
                case 0: {
                    // 支付成功
                    gameAdapter.onPaySuccess(ret);
                    break;
                }
                case 2: {
                    // 支付异常
                    gameAdapter.onPayFail("支付异常,异常码：" + ret.payState);
                    break;
                }
                case 1: {
                    // 取消支付
                    gameAdapter.onPayFail("用户取消支付");
                    break;
                }
                case -1: {
                    // 支付结果未知
                    gameAdapter.onPayFail("用户支付结果未知，建议查询余额, " + "异常码:" + ret.payState);
                    break;
                }
                // Any other payState reports nothing to the channel, neither success nor failure.
                default:
                    break;
            }
        } else {
            // A nonzero ret skips payState entirely and is classified by flag.
            switch (ret.flag) {
                case 4001: //4001 用户取消
                    gameAdapter.onPayFail("用户取消支付");
                    break;
                case 4002: //4002 支付失败，参数错误
                    gameAdapter.onPayFail(("支付失败，参数错误" + ret.toString()));
                    break;
                case 3100: //3100 登录态失效
                    gameAdapter.onPayFail("登录态过期，请重新登录" + ", 异常码：" + ret.flag);
                    // An expired login during payment logs out after reporting the failure. Unlike
                    // the login case for the same flag, no new login is started.
                    gameAdapter.logoutYsdk();
                    break;
                default:
                    // Unlisted flags still reach onPayFail, with the flag value in the message.
                    gameAdapter.onPayFail("支付异常,异常码：" + ret.flag);
                    break;
            }
        }
    }

}
