/*
 * Hosts a payment page in a CustomWebView and hands WeChat and Alipay deep links to their apps.
 * onCreate wires the header, with a back button and the close button hidden. It then loads the URL
 * from the "url" extra and adds the web view so it fills the rest of the parent layout. Each exit
 * path written here sets RESULT_OK before finishing: the header back button, a second back press,
 * a missing WeChat app and a network error. The caller therefore receives the same result code on
 * every exit.
 */
package com.veldeza.game.kkk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kkk.tools.CustomWebView;
import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.share.ResourceUtils;

public class PayActivity extends Activity{

    private LinearLayout contentLayout;
    private LinearLayout backLayout;
    private LinearLayout closeLayout;
    private TextView titleView;
    /**
     * Holds the time of the last back press for the two-second double-press check. It starts at 0,
     * so the first press always shows the hint.
     */
    private long lastBackPressTime = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this,"layout","kkk_console_game_webview_layout"));
        contentLayout = (LinearLayout)findViewById(ResourceUtils.getResourceId(this,"id","ll_parent"));
        backLayout = (LinearLayout)findViewById(ResourceUtils.getResourceId(this,"id","ll_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        closeLayout = (LinearLayout)findViewById(ResourceUtils.getResourceId(this,"id","ll_close"));
        // Close is hidden, which leaves the back button and the back key as the ways to leave.
        closeLayout.setVisibility(View.GONE);
        titleView = (TextView)findViewById(ResourceUtils.getResourceId(this,"id","tv_title"));
        titleView.setText("支付中心");
        String pay_url = getIntent().getStringExtra("url");
        LogUtils.d("支付中心url = "+pay_url);
        CustomWebView payWebView = new CustomWebView(this);
        payWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // 如果跳转微信、支付宝的deeplink
                if("weixin".equals(uri.getScheme()) || "alipays".equals(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);

                    // A null resolveActivity means no installed app handles the link. Only a
                    // missing WeChat app shows a toast and closes; a missing Alipay app does
                    // nothing and the page stays open.
                    if(intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        if("weixin".equals(uri.getScheme())) {
                            ToastUtils.makeText(PayActivity.this,"请安装微信客户端后再使用",Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    return true;
                }
                // 如果是网页跳转
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels the load without prompting the user.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only these four network error codes close the page, and any other load error
                // leaves it open.
                if(errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
                    ToastUtils.makeText(PayActivity.this,"网络连接失败，无法正常加载!",Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        payWebView.loadUrl(pay_url);

        // A height of 0 with weight 1.0 makes the web view fill the vertical space left below the
        // header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1.0f);
        contentLayout.addView(payWebView,params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms exits. For example, presses at 0 ms and 1500 ms close
            // the page, while a press at 2500 ms shows the hint again. Returning true keeps the
            // back key from the default handling.
            if(System.currentTimeMillis() - lastBackPressTime > 2000){
                ToastUtils.makeText(this,"再按一次退出支付",Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }else{
                setResult(RESULT_OK);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
