/*
 * Shows a full-screen dialog whose web page plays a video ad, and turns the events that page posts
 * back into AdManager notifications, server reports and, for rewarded scenes, a reward callback.
 * Callers must set the scene, ids, role, level and callback through the setters before initView,
 * because initView loads scene.getAdUrl() and every report reads those fields. The page calls
 * JsBridge, which forwards the raw JSON to messageHandler; the handler reads "type" and dispatches
 * to the start report, finish handling in loadAd, click handling, a failure notice or teardown.
 * Every way of closing ends in destroyAd and dismiss, which always sends the close report.
 */
package com.veldeza.game.common.channels.kkk.ad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.kkk.tools.AppUtils;
import cn.kkk.tools.CustomWebView;
import cn.kkk.tools.LogUtils;
import cn.kkk.tools.device.DeviceInfoUtils;
import cn.kkk.tools.download.DownloadManager;
import cn.kkk.tools.download.OnDownloadListener;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.SdkConstants;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.manager.AdManager;
import com.veldeza.game.common.sdk.report.AdAwardReporter;
import com.veldeza.game.common.sdk.report.AdClickReporter;
import com.veldeza.game.common.sdk.report.AdCloseReporter;
import com.veldeza.game.common.sdk.report.AdStartReporter;
import com.veldeza.game.common.sdk.report.AdVideoReporter;
import com.veldeza.game.common.sdk.ui.NetworkTipDialog;
import com.veldeza.game.common.sdk.f.DownloadNotification;
import com.veldeza.game.common.sdk.f.PermissionHelper;
import com.veldeza.game.common.sdk.e.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持视频播放的广告弹窗
 */
public class AdDialog extends Dialog {

    // 通用支持数据
    private String sceneId;
    private String gameId;
    private CommonRoleBean role;
    private int level;
    private CommonSceneBean scene;

    private CommonSDKApiCallBack apiCallback;

    private Context context;
    private Activity activity;
    private CustomWebView webView;
    private NetworkTipDialog networkDialog;
    /**
     * Set when the page reports the video ended (type 1); resumeAd reads it so a finished video is
     * not restarted, and destroyAd clears it.
     */
    private boolean adFinished;
    /**
     * Counts how many times the no-network prompt was shown; loadAd gives up once it exceeds 1 on
     * an offline check.
     */
    private int retryCount;

    /**
     * Set by downloadStart and compared against in downloadProgress so the last chunk always
     * updates the notification.
     */
    private int downloadTotal;
    /**
     * One percent of the download size in bytes, e.g. a total of 2,000,000 gives 20,000; a total
     * under 100 gives 0.
     */
    private int progressStep;
    /**
     * Blocks a second apk click while a download runs; set when storage permission is granted and
     * cleared by downloadEnd.
     */
    private boolean downloading;
    /**
     * Byte count last pushed to the notification, used to throttle updates to roughly every five
     * percent.
     */
    private int lastProgress;

    // 处理网页通过JsToNative回传的广告事件
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            try {
                JSONObject message = new JSONObject(result);
                // Types: 0 loaded, 1 video ended, 2 clicked, 3 load failed, 4 close. Unknown types
                // are ignored, and a missing "type" throws JSONException, which the catch below
                // only logs.
                int type = message.getInt("type");
                switch (type) {
                    case 0:
                        AdManager.getInstance().onAdSuccess("Nova广告加载成功!");
                        reportAdStart();
                        break;
                    case 1:
                        adFinished = true;
                        // Finishing does not report right away: loadAd first checks the network,
                        // since the finish report is what triggers the reward.
                        loadAd();
                        break;
                    case 2:
                        handleAdClick(message);
                        break;
                    case 3:
                        AdManager.getInstance().onAdFailure("Nova广告加载失败!");
                        break;
                    case 4:
                        destroyAd();
                        break;
                }
            } catch (Exception e) {
                // Parse, report and navigation errors, including one from startActivity, all end
                // here, so a bad message never crashes the dialog.
                LogUtils.e(e);
            }
        }
    };

    /**
     * context serves the dialog, views, toasts and permission prompt; activity serves the reports,
     * intents and the download manager.
     */
    public AdDialog(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }


    /**
     * Must run after setScene and before show: requestWindowFeature only works before content is
     * added, which is why setContentView comes last.
     */
    public void initView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new CustomWebView(context);
        // Certificate errors cancel the load, a finished page gets a script that starts the video,
        // and network-class errors tear the ad down.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling the handler stops the load, so a page with a certificate error is
                // never shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The && guard makes the script a no-op when the page has no element with id
                // "video".
                view.loadUrl("javascript:(function(){document.getElementById('video')&&document.getElementById('video').play();})()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only these four connection-level codes close the ad; any other error code leaves
                // the dialog open.
                switch (errorCode) {
                    case ERROR_TIMEOUT:
                    case ERROR_CONNECT:
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case ERROR_PROXY_AUTHENTICATION:
                        ToastUtils.makeText(activity, "网络连接失败，广告无法正常加载!", Toast.LENGTH_SHORT)
                                .show();
                        destroyAd();
                        break;
                }
            }

        });
        // setMixedContentMode exists only from API 21; compatibility mode lets an https page load
        // some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        // The page reaches JsBridge as window.JsToNative and calls JsToNative.adListener with a
        // JSON string.
        webView.addJavascriptInterface(new JsBridge(), "JsToNative");
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Throws NullPointerException when setScene was not called first.
        webView.loadUrl(scene.getAdUrl());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(params);
        setContentView(webView);
    }

    /**
     * 如果video不自动播放
     * 尝试通过js方法触发视频播放
     */
    public void resumeAd() {
        // webView is null after destroyAd, so calls after teardown do nothing.
        if (webView != null) {
            webView.onResume();
            // 在未播放完的情况下触发播放
            if (!adFinished)
                webView.loadUrl("javascript:(function(){document.getElementById('video')&&document.getElementById('video').play();})()");
        }
    }

    /**
     * webView.onPause pauses the WebView's own processing, and the script pauses the video element
     * if it exists, mirroring resumeAd.
     */
    public void pauseAd() {
        if (webView != null) {
            webView.onPause();
            webView.loadUrl("javascript:(function(){document.getElementById('video')&&document.getElementById('video').pause();})()");
        }
    }

    /**
     * Sent when the page reports a successful load (type 0); success and failure are only logged
     * and never affect the dialog.
     */
    private void reportAdStart() {
        AdStartReporter reporter = new AdStartReporter();
        reporter.setSceneId(getSceneId());
        reporter.setGameId(getGameId());
        reporter.setRole(getRole());
        reporter.setScene(getScene());
        reporter.setLevel(getLevel());
        reporter.report(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告开始播放打点成功");
            }

            @Override
            public void onFailure(String errorCode, String errorMes) {
                LogUtils.e("广告开始播放：" + "code = " + errorCode + ", message = " + errorMes);

            }
        });
    }

    /**
     * The click report is sent first, before the JSON is read, so it goes out even when the later
     * parse fails. getJSONObject("data") throws when "data" is missing, which skips navigation and
     * lands in the handler's catch. An empty ad_click_url falls back to a fixed address.
     */
    private void handleAdClick(JSONObject message) throws JSONException {
        AdClickReporter reporter = new AdClickReporter();
        reporter.setSceneId(getSceneId());
        reporter.setGameId(getGameId());
        reporter.setRole(getRole());
        reporter.setScene(getScene());
        reporter.setLevel(getLevel());
        reporter.report(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("用户点击了广告打点成功");
            }

            @Override
            public void onFailure(String errorCode, String errorMes) {
                LogUtils.e("用户点击了广告：" + "code = " + errorCode + ", message = " + errorMes);

            }
        });
        String clickUrl = message.getJSONObject("data").optString("ad_click_url");
        if (TextUtils.isEmpty(clickUrl)) {
            clickUrl = "http://www.nova-games.example";
        }
        LogUtils.d("点击广告跳转链接：" + "= " + clickUrl);
        // Only a web address is followed: downloaded when it names an apk, else opened.
        String scheme = Uri.parse(clickUrl).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        // 判断是否为apk文件
        String suffix = clickUrl.substring(clickUrl
                .lastIndexOf(".") + 1);
        if (suffix.equals("apk")) {
            // Only one download at a time; a click during a download just shows a toast.
            if (downloading) {
                ToastUtils.makeText(context, "应用正在下载中，请稍后进行安装!",
                        Toast.LENGTH_SHORT).show();
            } else {

                final String apkUrl = clickUrl;
                // The download starts only inside onGranted, so nothing is fetched without both
                // storage permissions.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionHelper.requestPermissions(context, permissions, "下载游戏", "需要打开\"存储\"权限才能游戏下载!",
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                downloading = true;
                                final String path = SdkConstants.DOWNLOAD_DIR;
                                final DownloadNotification downloadNotification = new DownloadNotification(context);
                                DownloadManager downloadManager = new DownloadManager(
                                        activity, 3, path, "Game.apk",
                                        apkUrl);
                                downloadManager.multiparThreadDownload();
                                downloadManager
                                        .setOnDownloadListener(new OnDownloadListener() {

                                            @Override
                                            public void downloadStart(
                                                    int total) {
                                                downloadTotal = total;
                                                // Integer division: a total of 1,000,000 gives a
                                                // step of 10,000.
                                                progressStep = total / 100;
                                                LogUtils.d("开始下载");
                                                ToastUtils.makeText(
                                                        context, "正在下载中，可在通知栏查看下载进度!",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                downloadNotification
                                                        .setTotal(total);
                                                downloadNotification
                                                        .updateName("Nova游戏");
                                            }

                                            @Override
                                            public void downloadProgress(int downloaded) {
                                                downloading = true;
                                                // Updates when at least five steps have arrived
                                                // since the last update, or at the end, e.g. a
                                                // 1,000,000-byte total updates every 50,000 bytes. A
                                                // step of 0 makes every call pass.
                                                if (downloaded - lastProgress >= progressStep * 5 || downloaded >= downloadTotal) {
                                                    downloadNotification
                                                            .updateProgress(downloaded);
                                                    lastProgress = downloaded;
                                                }
                                            }

                                            @Override
                                            public void downloadEnd() {
                                                // Clearing the flag lets a later apk click start a
                                                // new download.
                                                downloading = false;
                                                LogUtils.d("Game.apk下载完成");
                                                downloadNotification
                                                        .cancelNotification();
                                                // Rebuilds the same path and file name that were
                                                // handed to DownloadManager, then hands the file to
                                                // AppUtils.installPackage.
                                                File file = new File(
                                                        path
                                                                + File.separator
                                                                + "Game.apk");
                                                AppUtils.installPackage(
                                                        context, file);
                                            }
                                        });

                            }
                        });
            }
        } else {
            // Any other http or https link opens with ACTION_VIEW in whatever app handles it; if
            // none exists, startActivity throws and the handler's catch logs it.
            Uri uri = Uri.parse(clickUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
    }

    /**
     * Runs when the video ends and again from the retry button. When online, it sends the finish
     * report and closes only if a retry prompt was ever created; otherwise the dialog stays open
     * until the page sends type 4. When offline, the first check shows the prompt (count 0 to 1),
     * a retry shows it again (1 to 2), and a third offline check (2 > 1) resets the count, shows a
     * toast and closes.
     */
    private void loadAd() {
        if (DeviceInfoUtils.isNetworkConnected(activity)) {
            reportVideoFinished();
            if (networkDialog != null)
                destroyAd();
        } else {
            if (retryCount > 1) {
                retryCount = 0;
                ToastUtils.makeText(context, "网络不给力，暂时无法获取奖励，请检查网络是否连接正常!",
                        Toast.LENGTH_SHORT).show();
                destroyAd();
            } else {
                if (networkDialog == null) {
                    networkDialog = new NetworkTipDialog(activity, "网络提示",
                            "网络不给力，暂时无法获取奖励，请检查网络是否连接正常!", "重试");
                    networkDialog
                            .setButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissing first makes isShowing false, so the recursive
                                    // loadAd can show the prompt again if still offline.
                                    networkDialog.dismiss();
                                    loadAd();
                                }
                            });
                }
                if (!networkDialog.isShowing()) {
                    retryCount++;
                    networkDialog.show();
                }
            }
        }
    }


    /**
     * Every dismissal, including the one at the end of destroyAd, sends the close report before
     * the window goes away.
     */
    @Override
    public void dismiss() {
        reportAdClose();
        super.dismiss();
    }

    /**
     * Destroys and nulls the WebView so that resumeAd and pauseAd become no-ops, then resets
     * adFinished and dismisses.
     */
    private void destroyAd() {
        adFinished = false;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        dismiss();
    }

    /**
     * Only after the finish report succeeds, and only for scenes whose type is "1", does it send
     * an award report with status "1" and call adAwardSuccess(null). It does not wait for the
     * award report to return. If the finish report fails, no reward is given. apiCallback must be
     * set for such scenes or the call throws.
     */
    private void reportVideoFinished() {
        AdVideoReporter reporter = new AdVideoReporter();
        reporter.setSceneId(getSceneId());
        reporter.setGameId(getGameId());
        reporter.setRole(getRole());
        reporter.setScene(getScene());
        reporter.setLevel(getLevel());
        reporter.report(activity,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("视频广告的视频部分播放结束打点成功");
                        if (scene.getType().equals("1")) {
                            AdAwardReporter reporter = new AdAwardReporter();
                            reporter.setSceneId(getSceneId());
                            reporter.setGameId(getGameId());
                            reporter.setRole(getRole());
                            reporter.setScene(getScene());
                            reporter.setLevel(getLevel());
                            reporter.setAwardStatus("1");
                            reporter.report(activity,
                                    new RequestCallback() {
                                        @Override
                                        public void onSuccess(String code, String message) {
                                            LogUtils.d("奖励广告条件达成打点成功");
                                        }

                                        @Override
                                        public void onFailure(String errorCode, String errorMes) {
                                            LogUtils.e("奖励广告条件达成：" + "code = " + errorCode + ", message = " + errorMes);
                                        }
                                    });
                            getApiCallback().adAwardSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMes) {
                        LogUtils.e("视频广告的视频部分播放结束：" + "code = " + errorCode + ", message = " + errorMes);

                    }
                });
    }

    /**
     * Sent from dismiss on every close; the result is only logged.
     */
    private void reportAdClose() {
        AdCloseReporter reporter = new AdCloseReporter();
        reporter.setSceneId(getSceneId());
        reporter.setGameId(getGameId());
        reporter.setRole(getRole());
        reporter.setLevel(getLevel());
        reporter.setScene(getScene());
        reporter.report(activity,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告关闭打点成功");
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMes) {
                        LogUtils.e("广告关闭：" + "code = " + errorCode + ", message = " + errorMes);
                    }
                });
    }

    /**
     * The back key is consumed, so the user cannot close the ad that way; it ends only through
     * page events, network failure or an explicit dismiss.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void adListener(String result) {
            LogUtils.d(result);
            Message message = messageHandler.obtainMessage();
            message.obj = result;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * The scene supplies the ad URL to initView and the type that decides whether a reward is
     * given.
     */
    public CommonSceneBean getScene() {
        return scene;
    }

    public void setScene(CommonSceneBean scene) {
        this.scene = scene;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public CommonRoleBean getRole() {
        return role;
    }

    public void setRole(CommonRoleBean role) {
        this.role = role;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Read only when a rewarded scene's finish report succeeds, to deliver adAwardSuccess.
     */
    public CommonSDKApiCallBack getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(CommonSDKApiCallBack apiCallback) {
        this.apiCallback = apiCallback;
    }
}
