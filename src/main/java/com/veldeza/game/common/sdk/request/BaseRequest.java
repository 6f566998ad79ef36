/*
 * Parameters build up in one JSONObject. post adds the channel, takes a snapshot of the body and
 * sends it with HttpURLConnection on a new thread for each call. A failed network exchange is
 * answered as code -1 and an unreadable reply as code -2, so the callback always hears exactly
 * once per post.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.kkk.tools.LogUtils;

import com.google.gson.Gson;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.f.ConfigLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName BaseRequest
 * @Description Posts what the setters were given, plus the channel named by 3k_config.ini, as one
 * JSON object to the server named by its server_url key. The server answers
 * {"code","message","data"}, code "0" for success; the answer reaches the callback on the main
 * thread.
 */

public abstract class BaseRequest {
    private static final String SUCCESS = "0";
    private static final int TIMEOUT = 10000;

    /**
     * Shared by all setters of one request; a key set twice keeps the last value.
     */
    private final JSONObject params = new JSONObject();

    /**
     * A JVM system property of the same name takes the place of the 3k_config.ini value.
     */
    public static String getSetting(Context context, String key) {
        return System.getProperty(key, ConfigLoader.loadConfig(context).optString(key));
    }

    public void setChannelUserId(String channelUserId) {
        put("channelUserId", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("commonUserId", commonUserId);
    }

    /**
     * org.json rejects a null key or a non-finite number; the error is logged and that key is
     * skipped rather than thrown to the caller. A null value removes the key.
     */
    protected void put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Sends the bean under its field names.
     */
    protected void putBean(String key, Object bean) {
        try {
            // Gson writes the bean's fields by name and leaves out null ones; e.g. a role with
            // only roleId set becomes {"roleId":"7"}.
            put(key, bean == null ? null : new JSONObject(new Gson().toJson(bean)));
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }

    protected void post(Context context, String endpoint, final RequestCallback callback) {
        put("channel", getSetting(context, "channel_class"));
        final String url = getSetting(context, "server_url") + endpoint;
        // Taken before the thread starts, so setters called after post do not change what this
        // send carries.
        final String body = params.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject(read(url, body));
                    // getString coerces the value, so a numeric code 0 becomes "0" and also counts
                    // as success.
                    String code = reply.getString("code");
                    if (SUCCESS.equals(code)) {
                        // If a success reply's data is missing or is not an object, JSONException
                        // is thrown and the request is answered as -2.
                        answer(callback, true, code, reply.getJSONObject("data").toString());
                    } else {
                        answer(callback, false, code, reply.getString("message"));
                    }
                } catch (IOException e) {
                    // Covers failed connects, timeouts and error statuses; e.g. an HTTP 500 reply
                    // ends here as code -1.
                    LogUtils.e(e);
                    answer(callback, false, "-1", "网络连接失败，请检查网络后重试!");
                } catch (JSONException e) {
                    LogUtils.e(e);
                    answer(callback, false, "-2", "服务器返回数据异常!");
                }
            }
        }).start();
    }

    private static void answer(final RequestCallback callback, final boolean success,
                               final String code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(code, message);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    private static String read(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and each read may wait up to 10 s, and a stall past either ends as an
            // IOException and code -1.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // A status other than 2xx throws here.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoding only after all bytes are in keeps intact a multi-byte character that is
            // split across two 4096-byte reads.
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
