/*
 * Shows a web page in a WebView built in code and added under the title bar, with the title and
 * address taken from the launching intent's "title" and "url" extras. The WebViewClient hands one
 * URL prefix to an outside app, and the WebChromeClient opens the system file picker for upload
 * fields. A picked file goes back to the page through onActivityResult, which matches the request
 * code to the callback stored when the picker opened. One field serves the old single-file hook
 * and another serves the newer multi-file one.
 */
package com.veldeza.game.kkk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kkk.tools.CustomWebView;

import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.share.ResourceUtils;

/**
 * Web页面
 */
public class WebActivity extends Activity {
    /**
     * 内容布局
    */
    private LinearLayout contentLayout;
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
     *  文件回调
    * */
    private ValueCallback<Uri> filePathCallback;
    /**
     * 文件回调(5.0之上)
     */
    private ValueCallback<Uri[]> filePathCallbacks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResId(this, "layout", "kkk_console_game_webview_layout"));
        contentLayout = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "ll_parent"));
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
        String title = getIntent().getStringExtra("title");
        // With no title extra, the title view is hidden rather than showing empty text.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        CustomWebView webView = new CustomWebView(this);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url falls back to a fixed default page.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.portal.example/";
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this prefix are never loaded in the WebView: the return of true below
                // consumes them whether or not the outside app opened.
                if(url.startsWith("taptap")){
                    if (isTapTapInstalled()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK opens the target app in its own task; a failure to start it
                            // is only logged.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.makeText(WebActivity.this, "检测到手机没有安装TapTap应用，请下载进行安装!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such a page is not shown.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads carry no @Override because older WebView versions
            // look them up by name. Each one funnels into the three-argument form, which ignores
            // acceptType and capture and always asks for any file type.
            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                openFileChooser(filePathCallback, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                openFileChooser(filePathCallback, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                WebActivity.this.filePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // onActivityResult matches request code 5173 to send the result to
                // filePathCallback.
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        5173);
            }

            @Override
            @TargetApi (Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A callback left over from an earlier chooser is answered with null first, since
                // the page waits on each callback until it gets a value.
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
                filePathCallbacks = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 5174);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the intent, the callback is dropped and false tells the
                    // WebView that it will not be used.
                    filePathCallbacks = null;
                    return false;
                }
                return true;
            }


        });
        webView.loadUrl(url);
        //添加view
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        contentLayout.addView(webView, params);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each request code pairs with one callback; the early return on null means a result for a
        // chooser that was already cleared is ignored.
        if (requestCode == 5173) {
            if(filePathCallback == null){
                return;
            }
            Uri result = null;
            // A cancelled pick or missing data gives null, which tells the page that nothing was
            // chosen.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;

        } else if (requestCode == 5174) {
            if (filePathCallbacks == null) {
                return;
            }
            filePathCallbacks.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Cleared so the callback is answered only once and onShowFileChooser finds no pending
            // one.
            filePathCallbacks = null;
        }

    }

    private boolean isTapTapInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // path ends at false.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.taptap", 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
