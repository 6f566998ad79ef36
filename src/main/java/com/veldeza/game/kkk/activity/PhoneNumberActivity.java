/*
 * Runs a two-step phone login: a send-code tap checks the number, locks that button for 60 seconds
 * and asks the server for a code, and the reply stores codeSign and timeout in fields. The login
 * tap refuses to go on until those fields and the captured phoneNumber are set and the typed code
 * is six characters, then sends all of them in one login request. The two handlers share state
 * only through these fields, so a send-code reply must be parsed before login can run. A stored
 * user, read once in onCreate, only adds a user id to the send-code request.
 */
package com.veldeza.game.kkk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.report.GameDataReporter;
import com.veldeza.game.kkk.request.PhoneLoginRequest;
import com.veldeza.game.kkk.request.SendCodeRequest;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.share.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录界面
 */

public class PhoneNumberActivity extends Activity {

    /**
     * 返回
     */
    private LinearLayout backLayout;
    /**
     * 关闭
     */
    private LinearLayout closeLayout;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 电话号码
     */
    private EditText phoneEditText;

    /**
     * 验证码
     */
    private EditText codeEditText;
    /**
     * 发送验证码
     */
    private Button sendCodeButton;
    /**
     * 登录
     */
    private Button confirmButton;
    /**
     * 电话号码
     */
    private String phoneNumber;
    /**
     * 验证码
     */
    private String verificationCode;
    /**
     * 验证码签名
     */
    private String codeSign;
    /**
     * 验证码有效时间
     */
    private String timeout;
    /**
     * 计时器
     */
    private CountDownTimer countDownTimer;

    /**
     * Read in onCreate from stored preferences and may be null; in that case the send-code request
     * goes out without a user id.
     */
    private UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (UserBean) SPUtils.getBean(this, "user_bean_key");
        setContentView(ResourceUtils.getResId(this, "layout", "kkk_console_game_phone_login_layout"));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise keep updating this closed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "ll_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeLayout = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "ll_close"));
        closeLayout.setVisibility(View.GONE);

        titleView = (TextView) findViewById(ResourceUtils.getResId(this, "id", "tv_title"));
        titleView.setText("手机登录");

        phoneEditText = (EditText) findViewById(ResourceUtils.getResId(this, "id", "edit_phone_number"));
        codeEditText = (EditText) findViewById(ResourceUtils.getResId(this, "id", "edit_write_verification_code"));

        sendCodeButton = (Button) findViewById(ResourceUtils.getResId(this, "id", "btn_get_verification_code"));

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phoneEditText.getText().toString();
                // Only the length is checked, so any 11-character text such as "1234567890a"
                // passes; empty text fails here before the length is read.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    ToastUtils.makeText(PhoneNumberActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }
                /**
                 * 计时器
                 */
                sendCodeButton.setEnabled(false);
                // The button was just disabled, so only one countdown runs at a time. It is
                // re-enabled only in onFinish, even when the send request fails, so a retry always
                // waits the full 60 seconds.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left, rounded down: with 45500 ms remaining, the label
                        // shows 45.
                        String time = millisUntilFinished / 1000 + "秒重新获取";
                        sendCodeButton.setText(time);
                    }

                    @Override
                    public void onFinish() {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("重新获取验证码");
                    }
                };
                countDownTimer.start();
                // phoneNumber stays in its field from here, and login later sends this value even
                // if the text box is edited afterwards.
                sendVerificationCode(PhoneNumberActivity.this, phoneNumber, "1");
            }
        });

        confirmButton = (Button) findViewById(ResourceUtils.getResId(this, "id", "btn_confirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationCode = codeEditText.getText().toString();
                // codeSign and timeout are set only by a parsed send-code reply, so this blocks
                // login until a code request has got a reply; phoneNumber is the value captured at
                // send time.
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(codeSign) || TextUtils.isEmpty(timeout)) {
                    ToastUtils.makeText(PhoneNumberActivity.this, "请先获取手机验证码!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the length is checked: the code must be exactly six characters.
                if (TextUtils.isEmpty(verificationCode) || verificationCode.length() != 6) {
                    ToastUtils.makeText(PhoneNumberActivity.this, "请输入正确的验证码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
            }
        });

    }

    /**
     * 登录
     */
    public void login() {
        PhoneLoginRequest request = new PhoneLoginRequest();
        request.setPhone(phoneNumber);
        // The phone number serves as both phone and username; the code, codeSign and timeout all
        // come from this activity's fields.
        request.setUsername(phoneNumber);
        request.setType("3");
        request.setCode(verificationCode);
        request.setCodeSign(codeSign);
        request.setTimeout(timeout);
        request.request(PhoneNumberActivity.this, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                ToastUtils.makeText(PhoneNumberActivity.this, "手机登录成功", Toast.LENGTH_SHORT).show();
                // On success the server's message string goes to the reporter before the screen
                // closes.
                GameDataReporter.getInstance().reportBindInfo(message);
                finish();
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                // A failure keeps the screen open and shows the server message, so the user can
                // retype the code without asking for a new one.
                ToastUtils.makeText(PhoneNumberActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendVerificationCode(final Context context, String phoneNumber, String type) {
        SendCodeRequest request = new SendCodeRequest();
        request.setPhone(phoneNumber);
        request.setType(type);
        // A user id is attached only when a stored user exists and its id is non-empty.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUserId())) {
                request.setUserId(user.getUserId());
            }
        }
        request.request(context, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    // The reply message must be JSON holding code_sign and timeout. If a key is
                    // missing, getString throws and the catch shows a retry toast; a code_sign
                    // read before a missing timeout still stays set.
                    JSONObject jsonObject = new JSONObject(message);
                    codeSign = jsonObject.getString("code_sign");
                    timeout = jsonObject.getString("timeout");
                    // Moves the cursor to the code box once the code is on its way.
                    codeEditText.requestFocus();
                    ToastUtils.makeText(context, "验证码已发送，请注意查收!", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(context, "获取手机验证码失败，请重新获取!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtils.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
