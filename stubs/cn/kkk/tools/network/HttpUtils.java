// Stand-in for the cn.kkk.tools helper library (no registry serves it): HTTP GET on a worker
// thread, the answer delivered on the main thread. A JVM system property named after a URL's host
// gives the address that takes its place, so that runs reach outside services' stand-ins on this
// machine (e.g. -Dapi.weixin.qq.com=http://localhost:8765).
package cn.kkk.tools.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * context is not kept: callers pass an Activity that is finishing.
     */
    public static void doGetRequest(Context context, final String url, final ResponseCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(url);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(body);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        URL given = new URL(url);
        String host = System.getProperty(given.getHost());
        HttpURLConnection connection = (HttpURLConnection) (host == null ? given : new URL(host + given.getFile())).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
