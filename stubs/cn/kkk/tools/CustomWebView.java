// Stand-in for the cn.kkk.tools helper library (no registry serves it): a WebView set up for the
// SDK's H5 pages (JavaScript, DOM storage, file access for the file chooser).
package cn.kkk.tools;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
    }
}
