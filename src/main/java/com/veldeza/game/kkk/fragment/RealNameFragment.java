/*
 * Collects a real name and an ID number and submits them for real-name verification. Focus
 * listeners show an underline beneath whichever field has focus, and the name field takes focus
 * first. On the button, both trimmed fields must be non-empty and a saved UserBean must exist; the
 * bean gets the entered values and is sent with RealNameRequest. On success a dialog shows the
 * server's message, the bean is marked with status 1 and saved again under "user_bean_key", where
 * PlayerPlatformFragment reads it, and the back view is clicked to leave the form.
 */
package com.veldeza.game.kkk.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.net.RealNameRequest;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.share.ResourceUtils;
import com.veldeza.game.kkk.ui.RealNameDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */

public class RealNameFragment extends BaseFragment {

    /**
     * Underlines shown only while their field has focus.
     */
    private View realNameLine;
    private View identityLine;
    private EditText identityEdit;
    private EditText realNameEdit;
    private Button verifyButton;
    /**
     * Set from the fields on each button press; the success callback reads these fields when the
     * reply arrives, not copies taken at send time.
     */
    private String realName;
    private String identityNumber;

    public static RealNameFragment newInstance() {
        return new RealNameFragment();
    }

    @Override
    protected void initViews(View rootView) {
        realNameLine = rootView.findViewById(ResourceUtils.getResId(getActivity(), "id",
                "line_real_name"));
        identityLine = rootView.findViewById(ResourceUtils.getResId(getActivity(), "id",
                "line_identity"));
        identityEdit = (EditText) rootView.findViewById(ResourceUtils.getResId(getActivity(), "id",
                "et_identity"));
        // Each focus listener toggles only its own field's underline, so at most the focused
        // field's line is visible.
        identityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    identityLine.setVisibility(View.VISIBLE);
                } else {
                    identityLine.setVisibility(View.GONE);
                }
            }
        });
        realNameEdit = (EditText) rootView.findViewById(ResourceUtils.getResId(getActivity(), "id",
                "et_real_name"));
        realNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    realNameLine.setVisibility(View.VISIBLE);
                } else {
                    realNameLine.setVisibility(View.GONE);
                }
            }
        });
        // Focusing the name field on open also fires its focus listener, so its underline shows
        // from the start.
        realNameEdit.setFocusable(true);
        realNameEdit.setFocusableInTouchMode(true);
        realNameEdit.requestFocus();
        verifyButton = (Button) rootView.findViewById(ResourceUtils.getResId(getActivity(), "id",
                "btn_verification"));
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realName = realNameEdit.getText().toString().trim();
                identityNumber = identityEdit.getText().toString().trim();
                // Only emptiness is checked here; the format of the name and ID number is left to
                // the request.
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(identityNumber)) {
                    //发送网络请求，并显示实名认证状态
                    final UserBean userBean = (UserBean) SPUtils.getBean(context, "user_bean_key");
                    if (userBean != null) {
                        // The entered name and ID are written into the bean before sending,
                        // because the request carries the whole bean.
                        userBean.setIdentity(identityNumber);
                        userBean.setName(realName);
                        RealNameRequest request = new RealNameRequest();
                        request.setUserBean(userBean);
                        request.send(context, new RequestCallback() {
                            @Override
                            public void onSuccess(String code, String message) {
                                LogUtils.d("实名认证：code = " + code + ",message = " + message);
                                //请求成功后提示用户是否实名认证成功
                                RealNameDialog realNameDialog = new RealNameDialog(context);
                                realNameDialog.setName(realName);
                                realNameDialog.setIdentity(identityNumber);
                                try {
                                    // The message is expected to be JSON with a string "message";
                                    // otherwise the error is logged and the dialog is shown
                                    // without this message being set.
                                    realNameDialog.setMessage(new JSONObject(message).getString("message"));
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                }
                                realNameDialog.show();
                                // Status 1 is the value PlayerPlatformFragment treats as already
                                // verified; saving the bean makes later taps show the dialog
                                // instead of this form.
                                userBean.setRealNameStatus(1);
                                SPUtils.putBean(context, "user_bean_key", userBean);
                                // Leaves the form after the dialog is shown, through the console's
                                // back view, which hides itself on the player centre.
                                activity.findViewById(ResourceUtils.getResId(activity, "id", "ll_back")).performClick();
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                LogUtils.e("实名认证：code = " + code + ",message = " + message);
                                // On failure the raw server message is shown and the form stays
                                // open for another try.
                                ToastUtils.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        ToastUtils.makeText(context, "获取用户信息失败，无法进行验证!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.makeText(context, "请输入正确的姓名和身份证!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "kkk_console_game_real_name";
    }
}
