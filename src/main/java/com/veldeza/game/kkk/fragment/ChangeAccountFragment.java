/*
 * Shows three login-method rows (WeChat, QQ, phone number), each with an icon, a label and a
 * change area. Tapping any change area opens the same confirmation dialog. Confirming finishes the
 * hosting activity without setting a result, and cancelling only closes the dialog.
 */
package com.veldeza.game.kkk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldeza.game.kkk.share.ResourceUtils;

public class ChangeAccountFragment extends BaseFragment {

    private RelativeLayout wechatLayout;
    private ImageView wechatIcon;
    private TextView wechatDesc;
    private LinearLayout wechatChange;
    private RelativeLayout qqLayout;
    private ImageView qqIcon;
    private TextView qqDesc;
    private LinearLayout qqChange;
    private RelativeLayout phoneLayout;
    private ImageView phoneIcon;
    private TextView phoneDesc;
    private LinearLayout phoneChange;

    /**
     * Each row is built independently, in the order WeChat, QQ, phone.
     */
    @Override
    protected void initViews(View view) {
        initWechatRow(view);
        initQqRow(view);
        initPhoneRow(view);
    }

    private void initPhoneRow(View view) {
        // All three rows share the child ids iv_icon, tv_desc and ll_change, so each lookup is
        // scoped to its own row container.
        phoneLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ic_phone_login"));
        phoneIcon = (ImageView) phoneLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "iv_icon"));
        phoneIcon.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "kkk_console_game_change_account_phone_icon"));
        phoneDesc = (TextView) phoneLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_desc"));
        phoneDesc.setText("手机号码登录");
        // Only the ll_change area inside the row is clickable, not the whole row.
        phoneChange = (LinearLayout) phoneLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_change"));
        phoneChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });
    }

    private void initQqRow(View view) {
        qqLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ic_qq_login"));
        qqIcon = (ImageView) qqLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "iv_icon"));
        qqIcon.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "kkk_console_game_change_account_qq_icon"));
        qqDesc = (TextView) qqLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_desc"));
        qqDesc.setText("QQ账号登录");
        qqChange = (LinearLayout) qqLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_change"));
        qqChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });
    }

    private void initWechatRow(View view) {
        wechatLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ic_wechat_login"));
        wechatIcon = (ImageView) wechatLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "iv_icon"));
        wechatIcon.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "kkk_console_game_change_account_wechat_icon"));
        wechatDesc = (TextView) wechatLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_desc"));
        wechatDesc.setText("微信账号登录");
        wechatChange = (LinearLayout) wechatLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ll_change"));
        wechatChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });
    }

    /**
     * Builds a new dialog on every tap, using the context cached in onAttach; no dialog reference
     * is kept between taps.
     */
    private void showSwitchDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("提示");
        dialog.setMessage("是否切换账号？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes the whole hosting activity, not just this fragment.
                activity.finish();
            }
        });
        // The empty listener still shows a cancel button; AlertDialog dismisses itself when any
        // button is pressed.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * 获取布局文件名
     */
    @Override
    protected String getLayoutName() {
        // Resolved and inflated by BaseFragment.onCreateView.
        return "kkk_console_game_change_account";
    }
}
