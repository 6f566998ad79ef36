/*
 * Shows a grid of platform menu entries and sends each tap to another screen, a dialog, a web page
 * or a report. The host supplies the menu list, three page URLs and a FragmentSwitcher through
 * setters before the fragment is used. initViews builds a grid of 4 columns in landscape or 3 in
 * portrait, binds each MenuBean's icon and name, and passes taps to onMenuItemClick, which
 * branches on the item id. initViews hands the adapter whatever list menuList holds at that
 * moment, while taps read the field when they happen, so setMenuList belongs before the views are
 * built.
 */
package com.veldeza.game.kkk.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.adapter.BaseRecyclerAdapter;
import com.veldeza.game.kkk.adapter.BaseSimpleAdapter;
import com.veldeza.game.kkk.adapter.holder.ViewHolder;
import com.veldeza.game.kkk.report.GameDataReporter;
import com.veldeza.game.kkk.entity.MenuBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.share.ResourceUtils;
import com.veldeza.game.kkk.ui.GridSpacingDecoration;
import com.veldeza.game.kkk.ui.RealNameDialog;
import com.veldeza.game.kkk.ui.TipsDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家中心，主要显示平台功能菜单
 */

public class PlayerPlatformFragment extends BaseFragment {

    /**
     * Starts as an empty list, so initViews and the click handler have a list even if setMenuList
     * is never called.
     */
    private ArrayList<MenuBean> menuList = new ArrayList<>();
    private BaseSimpleAdapter<MenuBean> adapter;
    private RecyclerView recyclerView;

    /**
     * Set by the host through setFragmentSwitcher; ids 1, 2, 3 and 6 call it, so it must be set
     * before those entries are tapped.
     */
    private FragmentSwitcher fragmentSwitcher;
    /**
     * Each of the three URLs is passed as the "url" extra to WebActivity (notice for id 7,
     * attention for id 8, comment for id 5); one that was never set is passed as null.
     */
    private String noticeUrl;
    private String attentionUrl;
    private String commentUrl;

    public static PlayerPlatformFragment newInstance() {
        return new PlayerPlatformFragment();
    }

    @Override
    protected void initViews(final View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(ResourceUtils.getResId(context, "id", "recyclerview"));
        // Read once here; the height runnable inside convert captures this same value, so columns
        // and row heights follow one orientation.
        final int orientation = getResources().getConfiguration().orientation;
        GridLayoutManager manager;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            manager = new GridLayoutManager(context, 4);
        } else {
            manager = new GridLayoutManager(context, 3);
        }
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(context, 2, 1, Color.parseColor("#26AAB8E8")));
        adapter = new BaseSimpleAdapter<MenuBean>(context, ResourceUtils.getResId(context, "layout",
                "kkk_console_game_player_platform_item"), menuList) {
            @Override
            protected void convert(final ViewHolder viewHolder, MenuBean item, int position) {
                //设置item高度
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting to rootView defers sizing until the root has been measured, so
                        // each item gets half the root height in landscape and a third in
                        // portrait; a 600px root gives 300px items in landscape and 200px in
                        // portrait.
                        View itemView = viewHolder.getConvertView();
                        ViewGroup.LayoutParams params = itemView.getLayoutParams();
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            params.height = rootView.getMeasuredHeight() / 2;
                        } else {
                            params.height = rootView.getMeasuredHeight() / 3;
                        }
                        itemView.setLayoutParams(params);
                    }
                });
                // The MenuBean image string is looked up as a drawable resource name, so it must
                // match a drawable in the package.
                viewHolder.setImageResource(ResourceUtils.getResId(context, "id", "iv_icon"),
                        ResourceUtils.getResId(context, "drawable", item.getImg()));
                viewHolder.setText(ResourceUtils.getResId(context, "id", "tv_name"), item.getName());
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder viewHolder, int position) {
                // The position indexes the menuList field, so it matches the adapter only while
                // both refer to the same list.
                onMenuItemClick(menuList.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder viewHolder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onMenuItemClick(MenuBean item) {
        // Ids 1 to 9 each open one feature; any other id does nothing.
        switch (item.getId()) {
            case 1:
                fragmentSwitcher.showFragment(AccountManagerFragment.newInstance(), "AccountManagerFragment");
                break;
            case 2:
                // Reads the user saved under "user_bean_key"; RealNameFragment writes it back with
                // status 1 after a successful verification, which is the status tested below.
                UserBean userBean = (UserBean) SPUtils.getBean(context, "user_bean_key");
                if (userBean != null) { //判断数据不为空
                    // A status of 1 shows the stored name and identity in a dialog instead of
                    // opening the form again.
                    if (userBean.getRealNameStatus() == 1) {
                        RealNameDialog realNameDialog = new RealNameDialog(context);
                        realNameDialog.setName(userBean.getName());
                        realNameDialog.setIdentity(userBean.getIdentity());
                        realNameDialog.setMessage("该账号已实名认证过");
                        realNameDialog.show();
                    } else {
                        fragmentSwitcher.showFragment(RealNameFragment.newInstance(),
                                "RealNameFragment");
                    }
                } else {
                    ToastUtils.makeText(context, "获取用户信息失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                fragmentSwitcher.showFragment(ObtainGiftFragment.newInstance(), "ObtainGiftFragment");
                break;
            case 4:
                // Tips dialog type 1 carries a gift code; only the copy button's click reports it.
                final TipsDialog tipsDialog = new TipsDialog(context);
                tipsDialog.setTipsType(1);
                tipsDialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //上报复制事件
                        try {
                            JSONObject json = new JSONObject();
                            // Sent as a JSON string of the form {"gift_code": code}; a JSON error
                            // is logged and nothing is reported.
                            json.put("gift_code", tipsDialog.getGiftCode());
                            GameDataReporter.getInstance().reportGiftCode(json.toString());
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }
                });
                tipsDialog.show();
                break;
            case 5:
                LogUtils.d("评价我们:" + commentUrl);
                Intent commentIntent = new Intent(getActivity(), WebActivity.class);
                commentIntent.putExtra("url", commentUrl);
                startActivity(commentIntent);
                break;
            case 6:
                // No tag is passed to the share dialog.
                fragmentSwitcher.showShareDialog(null);
                break;
            case 7:
                LogUtils.d("用户须知:" + noticeUrl);
                Intent noticeIntent = new Intent(getActivity(), WebActivity.class);
                noticeIntent.putExtra("url", noticeUrl);
                startActivity(noticeIntent);
                break;
            case 8:
                LogUtils.d("关注有礼:" + attentionUrl);
                Intent attentionIntent = new Intent(getActivity(), WebActivity.class);
                attentionIntent.putExtra("url", attentionUrl);
                startActivity(attentionIntent);
                break;
            case 9:
                // Opening the forum goes through the reporter with a null argument.
                GameDataReporter.getInstance().reportOpenForum(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String getLayoutName() {
        return "kkk_console_game_player_platform";
    }


    public void setMenuList(ArrayList<MenuBean> menuList) {
        this.menuList = menuList;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setAttentionUrl(String attentionUrl) {
        this.attentionUrl = attentionUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    /**
     * Implemented by the host so this fragment can ask it to show another fragment or the share
     * dialog; the tags passed to showFragment are the target class names.
     */
    public interface FragmentSwitcher {
        /**
         * 跳转fragment
         */
        void showFragment(Fragment fragment, String tag);

        /**
         * 打开分享弹窗
         */
        void showShareDialog(String tag);
    }

    public void setFragmentSwitcher(FragmentSwitcher fragmentSwitcher) {
        this.fragmentSwitcher = fragmentSwitcher;
    }
}
