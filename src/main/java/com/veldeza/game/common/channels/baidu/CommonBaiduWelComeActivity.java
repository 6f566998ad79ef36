/*
 * Launch screen that holds back the game until permissions are granted and the SDK is set up.
 * onCreate asks the permission helper, and a grant leads to initSdk. initSdk sends an init request
 * to the server, reads app_id and app_key from package_cfg, and initializes the Baidu game SDK
 * with the current orientation. On success it hands the config JSON to the CallbackDispatcher
 * singleton, starts the activity whose action is the package name plus .MAIN, and finishes. Any
 * failure shows a dialog whose confirm button reruns the whole sequence from the server request.
 */
package com.veldeza.game.common.channels.baidu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.veldeza.game.common.channels.baidu.adapter.CallbackDispatcher;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.request.InitRequest;
import com.veldeza.game.common.sdk.f.PermissionHelper;
import com.veldeza.game.common.sdk.ui.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用百度欢迎页
 */

public class CommonBaiduWelComeActivity extends Activity {

    /**
     * The same object as this, kept so the anonymous callbacks can pass it as a context.
     */
    private Activity activity;
    /**
     * Set from the parsed response before the Baidu init starts, and read in that init's callback
     * to hand to the dispatcher.
     */
    private String sdkConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The SDK setup is only reached through the permission helper's onGranted callback.
        checkPermissions();
    }

    private void initSdk() {
        InitRequest request = new InitRequest();
        request.send(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("初始化结果 code = " + code + ",message = " + message);

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    sdkConfig = jsonObject.toString();
                    JSONObject packageCfg = jsonObject.getJSONObject("package_cfg");
                    final int appId = packageCfg.getInt("app_id");
                    final String appKey = packageCfg.getString("app_key");

                    // 获取横竖屏，进行百度横竖屏设置
                    int orientation = getResources().getConfiguration().orientation;
                    BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
                    bdGameSDKSetting.setAppKey(appKey);
                    bdGameSDKSetting.setAppID(appId);
                    // Any orientation other than portrait, undefined included, maps to landscape.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
                    } else {
                        bdGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
                    }

                    BDGameSDK.init(activity, bdGameSDKSetting, new IResponse<Void>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
                            LogUtils.d("百度SDK初始化结果: code: " + resultCode + "\tresult: " + resultDesc);
                            // Only result code 0 counts as success; every other code shows the
                            // retry dialog.
                            if (resultCode == 0) {
                                // The config is dispatched before the next screen starts, so a
                                // callback registered beforehand receives it. With none registered
                                // the result is dropped.
                                CallbackDispatcher.getInstance().dispatchResult(sdkConfig);
                                String className = getPackageName() + ".MAIN";
                                // The intent is addressed by action name: for package
                                // com.example.game the action is com.example.game.MAIN. An
                                // activity must declare that action or startActivity throws.
                                Intent intent = new Intent(className);
                                startActivity(intent);
                                // Finishing takes the launch screen off the back stack, so
                                // pressing back does not return here.
                                finish();
                            } else {
                                showMessageDialog("提示", "百度SDK初始化失败：code = " + resultCode + "，message = " + resultDesc);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A missing key or malformed JSON offers the same retry as a failed Baidu init.
                    LogUtils.e(e);
                    showMessageDialog("提示", "数据解析异常，请联系技术人员!");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // A failed request offers the same retry.
                LogUtils.e("初始化失败code = " + code + ",message = " + message);
                showMessageDialog("提示", "融合服务器初始化接口：" + message);
            }
        });
    }

    /**
     * Each failure builds a new dialog.
     */
    private void showMessageDialog(String title, String message) {
        final MessageDialog dialog = new MessageDialog(activity, title, message);
        // Confirm dismisses the dialog and restarts initSdk from the server request, not just the
        // step that failed.
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initSdk();
            }
        });
        dialog.show();
    }

    private void checkPermissions() {
        try {
            // The flag is written before the permission request, so it is set even when the helper
            // throws.
            SPUtils.put(this, "common_has_flash", true);

            // Only a grant moves on to initSdk. Nothing else in this class continues the startup.
            PermissionHelper.requestPermissions(this, "权限申请", "您禁止了部分必要权限，无法进入游戏，需要打开权限才能继续游戏！", new PermissionCallback() {
                @Override
                public void onGranted() {
                    initSdk();
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // If the helper throws, the error is only logged, and the screen stays open with no
            // SDK setup and no retry.
            LogUtils.e(e);
        }

    }
}
