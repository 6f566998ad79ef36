/*
 * Shows an account panel with four info rows (game role, server, game ID, bound account) and a
 * change-account button. The user and role beans are read from shared preferences in onCreate.
 * BaseFragment.onCreateView later calls initViews, which fills each row from those beans. Every
 * row reuses one row layout, so each child view is looked up inside its own row container. The
 * button reports a login-type message and then finishes the hosting activity with RESULT_OK.
 */
package com.veldeza.game.kkk.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.report.GameDataReporter;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.share.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerFragment extends BaseFragment {

    /**
     * Both beans are loaded once in onCreate and only read afterwards by the row initializers.
     */
    private UserBean userInfo;
    private RoleInfoBean roleInfo;

    private Button changeAccountButton;
    private RelativeLayout roleLayout;
    private ImageView roleIcon;
    private TextView roleDesc;
    private TextView roleName;
    private RelativeLayout serverLayout;
    private ImageView serverIcon;
    private TextView serverDesc;
    private TextView serverName;
    private RelativeLayout idLayout;
    private ImageView idIcon;
    private TextView idDesc;
    private TextView idName;
    private RelativeLayout bindLayout;
    private ImageView bindIcon;
    private TextView bindDesc;
    private TextView bindName;

    public static AccountManagerFragment newInstance() {
        return new AccountManagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate because the fragment lifecycle runs it after onAttach, where context
        // is set, and before onCreateView triggers initViews, where the beans are read.
        userInfo = (UserBean) SPUtils.getBean(context, "user_bean_key");
        roleInfo = (RoleInfoBean) SPUtils.getBean(context, "role_bean_key");
    }

    /**
     * 初始化view
     */
    @Override
    protected void initViews(View view) {
        // View ids are resolved by name at runtime through ResourceUtils, so the layout must
        // contain an id with exactly this name.
        changeAccountButton = (Button) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "btn_account_manager_change_account"));
        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject message = new JSONObject();
                    // The reported payload is a JSON string like
                    // {"login_type":1,"login_msg":"切换账号"}, sent before the activity closes.
                    message.put("login_type", 1);
                    message.put("login_msg", "切换账号");
                    GameDataReporter.getInstance().reportLoginType(message.toString());
                    // The result is set before finish so the caller receives RESULT_OK; a
                    // JSONException from put skips both calls and leaves the activity open.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        });
        // Each row initializer assigns its own fields and reads only the beans, so their relative
        // order does not matter.
        initRoleRow(view);
        initServerRow(view);
        initIdRow(view);
        initBindRow(view);
    }

    private void initRoleRow(View view) {
        roleLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ic_game_role"));
        // Searching within roleLayout rather than the whole view matters because every row
        // includes the same child ids (iv_icon, tv_desc, tv_name). A lookup from the root could
        // return another row's child.
        roleIcon = (ImageView) roleLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "iv_icon"));
        roleIcon.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "kkk_console_game_account_manager_game_role_icon"));
        roleDesc = (TextView) roleLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_desc"));
        roleDesc.setText("游戏角色:");
        roleName = (TextView) roleLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_name"));
        // A missing role bean or an empty role name both fall back to "-".
        if (roleInfo != null && !TextUtils.isEmpty(roleInfo.getRoleName())) {
            roleName.setText(roleInfo.getRoleName());
        } else {
            roleName.setText("-");
        }
    }

    private void initServerRow(View view) {
        serverLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ic_game_server"));
        serverIcon = (ImageView) serverLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "iv_icon"));
        serverIcon.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "kkk_console_game_account_manager_game_server_icon"));
        serverDesc = (TextView) serverLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_desc"));
        serverDesc.setText("游戏区服:");
        serverName = (TextView) serverLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_name"));
        // Same fallback as the role row: a null bean or an empty server name shows "-".
        if (roleInfo != null && !TextUtils.isEmpty(roleInfo.getServerName())) {
            serverName.setText(roleInfo.getServerName());
        } else {
            serverName.setText("-");
        }
    }

    private void initIdRow(View view) {
        idLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ic_game_id"));
        idIcon = (ImageView) idLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "iv_icon"));
        idIcon.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "kkk_console_game_account_manager_game_id_icon"));
        idDesc = (TextView) idLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_desc"));
        idDesc.setText("游 戏 I D:");
        idName = (TextView) idLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_name"));
        // With an empty guid the row shows "-" and gets no click listener, so copying is only
        // possible when an ID is displayed.
        if (TextUtils.isEmpty(userInfo.getGuid())) {
            idName.setText("-");
        } else {
            idName.setText(userInfo.getGuid());
            idLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The guid is copied as plain text with the label "text", and a short toast
                    // confirms the copy.
                    ClipData clipData = ClipData.newPlainText("text", userInfo.getGuid());
                    cm.setPrimaryClip(clipData);
                    ToastUtils.makeText(context, "游戏ID已复制!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initBindRow(View view) {
        bindLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "ic_bind_account"));
        bindIcon = (ImageView) bindLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "iv_icon"));
        bindIcon.setImageResource(ResourceUtils.getIdentifier(getActivity(), "drawable", "kkk_console_game_account_manager_bind_account_icon"));
        bindDesc = (TextView) bindLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_desc"));
        bindDesc.setText("绑定账号:");
        bindName = (TextView) bindLayout.findViewById(ResourceUtils.getIdentifier(getActivity(), "id", "tv_name"));
        // An empty bound-user value shows "-"; this row has no click action in either case.
        if (TextUtils.isEmpty(userInfo.getBindUser())) {
            bindName.setText("-");
        } else {
            bindName.setText(userInfo.getBindUser());
        }
    }

    /**
     * 获取布局文件名
     */
    @Override
    protected String getLayoutName() {
        // BaseFragment resolves this name as a layout resource and inflates it before calling
        // initViews.
        return "kkk_console_game_account_manager";
    }

}
