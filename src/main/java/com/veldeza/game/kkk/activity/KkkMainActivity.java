/*
 * Shows a dialog-sized console window where a row of top-level tabs swaps three fragments in one
 * container. onCreate runs its steps in a required order. readMenuExtras parses the menu JSON and
 * URLs from the intent. initTitleAndBackButtons wires the header. initFragments builds the
 * fragments from those values, and initTabs adds one tab per top-level menu and opens the first.
 * Landscape uses plain Buttons kept in menuButtons, portrait uses TabLayout views kept in
 * tabLayouts, and updateTabSelection chooses between the two lists by the current orientation.
 * Every fragment change goes through showFragment, which pushes it onto the back stack under its
 * tag; the header back button pops that stack. The share dialog is created only after storage
 * permission is granted, and it receives activity results forwarded here.
 */
package com.veldeza.game.kkk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.kkk.tools.DensityUtils;
import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.f.PermissionHelper;
import com.veldeza.game.kkk.entity.MenuBean;
import com.veldeza.game.kkk.fragment.HotSpotFragment;
import com.veldeza.game.kkk.fragment.MoreGameFragment;
import com.veldeza.game.kkk.fragment.PlayerPlatformFragment;
import com.veldeza.game.kkk.share.MenuParser;
import com.veldeza.game.kkk.share.ResourceUtils;
import com.veldeza.game.kkk.ui.ShareDialog;
import com.veldeza.game.kkk.ui.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class KkkMainActivity extends FragmentActivity {

    /**
     * 顶部菜单按钮集合 - 横屏布局
     */
    private ArrayList<Button> menuButtons;
    /**
     * 顶部菜单按钮集合 - 竖屏布局
     */
    private ArrayList<TabLayout> tabLayouts;

    /**
     * Each top-level menu becomes one tab, and its id decides through switchFragment which
     * fragment that tab opens.
     */
    private ArrayList<MenuBean> oneLevelMenus;
    private ArrayList<MenuBean> shareMenus;

    /**
     * Used only by PlayerPlatformFragment, which receives it in initFragments.
     */
    private ArrayList<MenuBean> twoLevelMenus;
    /**
     * 更新公告地址
     */
    private String userKnowUrl;
    /**
     * 关注我们地址
     */
    private String followUrl;
    /**
     * 问题反馈地址
     */
    private String commentUrl;

    private FragmentManager fragmentManager;
    private PlayerPlatformFragment playerPlatformFragment;
    private HotSpotFragment hotSpotFragment;
    private MoreGameFragment moreGameFragment;

    private ShareDialog shareDialog;

    /**
     * 返回按钮
     */
    private LinearLayout backLayout;

    private RelativeLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the window finishes the activity, which matches the reduced window size
        // set in onAttachedToWindow.
        setFinishOnTouchOutside(true);
        setContentView(ResourceUtils.getResourceId(this, "layout", "kkk_console_game_main"));

        fragmentManager = getSupportFragmentManager();
        // The order matters. initFragments reads the fields filled by readMenuExtras, and initTabs
        // calls switchFragment, which needs both the fragments and backLayout to be ready.
        readMenuExtras();
        initTitleAndBackButtons();
        initFragments();
        initTabs();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does not reach super and is reported as unhandled. Leaving the window is
        // done through the header back and close buttons.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void readMenuExtras() {
        // One try block covers every step, so a parse failure skips all later assignments,
        // including the three URLs, and leaves them null.
        try {
            String oneMenuStr = getIntent().getStringExtra("one_menus_key");
            String twoMenuStr = getIntent().getStringExtra("two_menus_key");
            String shareMenusStr = getIntent().getStringExtra("share_menus_key");
            oneLevelMenus = MenuParser.parseMenus(new JSONArray(oneMenuStr));
            twoLevelMenus = MenuParser.parseGameMenus(new JSONArray(twoMenuStr));
            shareMenus = MenuParser.parseShareMenus(new JSONArray(shareMenusStr));

            userKnowUrl = getIntent().getStringExtra("user_know_key");
            followUrl = getIntent().getStringExtra("follow_key");
            commentUrl = getIntent().getStringExtra("comment_us_key");
        } catch (JSONException e) {
            LogUtils.e(e);
        }

    }

    private void initTitleAndBackButtons() {
        titleBar = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "id", "rl_title_laout"));
        titleBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the title shows a fixed version string. Returning false leaves
                // the long click unconsumed.
                ToastUtils.makeText(KkkMainActivity.this, "SDK版本:v2.1.1", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        backLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "id", "ll_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stack is popped first and then the new top entry is read. Tab switches are
                // also pushed, so popping can land on an earlier tab. For example, the stack
                // [PlayerPlatformFragment, X] pops to PlayerPlatformFragment, and the back button
                // is then hidden.
                fragmentManager.popBackStackImmediate();
                int count = fragmentManager.getBackStackEntryCount();
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
                String tag = entry.getName();
                if (tag.equals("PlayerPlatformFragment") ||
                        tag.equals("HotSpotFragment") ||
                        tag.equals("MoreGameFragment")) {
                    backLayout.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout closeLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "id", "ll_close"));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The window is resized once it is attached, using the display metrics and the orientation
        // at that moment.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 限制大小
        WindowManager.LayoutParams params;
        View view = getWindow().getDecorView();
        params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.CENTER;

        int width, height;
        int orientation = getResources().getConfiguration().orientation;
        // Landscape uses 80% of the width and height, and any other orientation uses 90% of the
        // width and 60% of the height. For example, a 1920×1080 landscape screen gives a 1536×864
        // window.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) (dm.widthPixels * 0.8);
            height = (int) (dm.heightPixels * 0.8);
        } else {
            width = (int) (dm.widthPixels * 0.9);
            height = (int) (dm.heightPixels * 0.6);
        }

        params.width = width;
        params.height = height;
        getWindowManager().updateViewLayout(view, params);
    }

    private void initTabs() {
        // The orientation is read once here, so only one of menuButtons or tabLayouts is ever
        // built.
        LinearLayout tabLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "id", "ll_tab_parent"));
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuButtons = new ArrayList<>();
            for (MenuBean menuBean : oneLevelMenus) {
                Button button = createMenuButton(menuBean.getId(), menuBean.getName());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateTabSelection(view.getTag());
                        switchFragment(view.getTag());
                    }
                });
                menuButtons.add(button);
                tabLayout.addView(button);
            }
            // 添加默认显示
            Object tag = menuButtons.get(0).getTag();
            updateTabSelection(tag);
            switchFragment(tag);
        } else {
            tabLayouts = new ArrayList<>();

            for (int i = 0; i < oneLevelMenus.size(); i++) {
                MenuBean menuBean = oneLevelMenus.get(i);
                TabLayout layout = createTabLayout(menuBean.getId(), menuBean.getName());
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateTabSelection(view.getTag());
                        switchFragment(view.getTag());
                    }
                });

                // The last tab hides its right divider so that no line trails after the final tab.
                if (i == (oneLevelMenus.size() - 1)) {
                    layout.hideRightLine();
                }
                tabLayouts.add(layout);
                tabLayout.addView(layout);
            }

            /* 设置默认显示 */
            Object tag = tabLayouts.get(0).getTag();
            updateTabSelection(tag);
            switchFragment(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after the share dialog has been created by a permission
        // grant.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private TabLayout createTabLayout(int id, String name) {
        TabLayout tabItemView = new TabLayout(this);
        // The tag is the menu id as a String, and switchFragment parses it back with
        // Integer.valueOf.
        tabItemView.setTag(String.valueOf(id));
        // A width of 0 with weight 1.0 splits the row equally among the portrait tabs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        tabItemView.setLayoutParams(layoutParams);
        tabItemView.setTabName(name);

        return tabItemView;
    }

    private Button createMenuButton(int id, String name) {
        Button button = new Button(this);
        button.setTag(String.valueOf(id));
        // Landscape buttons use a 32dp width with a 0 height and weight 1, plus 8dp side padding
        // and 13sp text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 32), 0, 1);
        layoutParams.gravity = Gravity.CENTER;
        button.setLayoutParams(layoutParams);
        button.setPadding(DensityUtils.dip2px(this, 8.0f), 0, DensityUtils.dip2px(this, 8.0f), 0);
        button.setTextSize(13.0f);
        button.setText(name);

        return button;
    }

    private void updateTabSelection(Object tag) {
        int orientation = getResources().getConfiguration().orientation;
        // The list is chosen by the current orientation; it must match the list that initTabs
        // built.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (TabLayout tabItemView : tabLayouts) {
                // Tags are compared by reference. Each caller passes the tag object taken from one
                // of these views, so the clicked view matches itself.
                if (tabItemView.getTag() == tag) {
                    tabItemView.select();
                } else {
                    tabItemView.deselect();
                }
            }
        } else {
            /* 更新tab选择 */
            for (Button btn : menuButtons) {
                if (btn.getTag() == tag) {
                    btn.setTextColor(Color.WHITE);
                    btn.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable",
                            "kkk_console_game_tab_btn_bg_pressed"));
                } else {
                    btn.setTextColor(Color.parseColor("#B4B4B4"));
                    btn.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "kkk_console_game_tab_btn_bg"));
                }
            }
        }
    }

    /**
     * 切换显示的fragment
     */
    private void switchFragment(Object tag) {
        // Id 1 opens the player platform, 2 opens the hot spot, and any other id opens more games.
        // For example, tag "5" shows MoreGameFragment.
        switch (Integer.valueOf(tag.toString())) {
            case 1:
                showFragment(playerPlatformFragment, "PlayerPlatformFragment");
                break;
            case 2:
                showFragment(hotSpotFragment, "HotSpotFragment");
                break;
            default:
                showFragment(moreGameFragment, "MoreGameFragment");
                break;
        }
    }

    private void initFragments() {
        playerPlatformFragment = PlayerPlatformFragment.newInstance();
        playerPlatformFragment.setMenuList(twoLevelMenus);
        playerPlatformFragment.setAttentionUrl(followUrl);
        playerPlatformFragment.setCommentUrl(commentUrl);
        playerPlatformFragment.setNoticeUrl(userKnowUrl);
        // The switcher lets the player platform fragment open sub-fragments through showFragment,
        // which keeps the back button visible for them, and ask for the share dialog.
        playerPlatformFragment.setFragmentSwitcher(new PlayerPlatformFragment.FragmentSwitcher() {
            @Override
            public void showFragment(Fragment fragment, String tag) {
                KkkMainActivity.this.showFragment(fragment, tag);
            }

            @Override
            public void showShareDialog(String tag) {
                // Both storage permissions are requested, and the dialog is built only in
                // onGranted. No handling for a denial is supplied here.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionHelper.requestPermissions(KkkMainActivity.this, permissions, "温馨提示",
                        "需要打开\"存储\"权限才能进行分享!",
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // 分享按钮
                                shareDialog = new ShareDialog(KkkMainActivity.this);
                                shareDialog.loadShareContent();
                                shareDialog.setMenus(shareMenus);
                                shareDialog.show();
                            }
                        });
            }
        });

        // These two fragments take no configuration and are opened only through switchFragment.
        hotSpotFragment = HotSpotFragment.newInstance();
        moreGameFragment = MoreGameFragment.newInstance();
    }

    private void showFragment(Fragment fragment, String tag) {
        // A null fragment is ignored, with no back-button change and no transaction.
        if (fragment != null) {
            // The three tab fragments hide the back button, and any other fragment shows it.
            if (fragment instanceof PlayerPlatformFragment ||
                    fragment instanceof HotSpotFragment ||
                    fragment instanceof MoreGameFragment) {
                backLayout.setVisibility(View.GONE);
            } else {
                backLayout.setVisibility(View.VISIBLE);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replacing the container and pushing under the tag name lets the back handler
            // recognise the tab entries by name.
            transaction.replace(ResourceUtils.getResourceId(this, "id", "container"), fragment);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }
}
