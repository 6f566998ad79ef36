/*
 * Wraps the WeChat and QQ (Tencent) share SDKs for an Activity. initSdk builds both clients from a
 * package_cfg object and saves the app ids and secret to preferences. The share methods
 * dereference those clients first, so initSdk must have run with package_cfg present before any
 * share call. Each share method shows a toast and returns if the client app is missing or an
 * argument is absent. Before sending, the WeChat methods store a result-type flag in preferences.
 * The QQ methods handle the outcome in a listener, where a success reports the saved role data to
 * GameDataReporter.
 */
package com.veldeza.game.kkk.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SPUtils;
import cn.kkk.tools.bitmap.BitmapUtils;

import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.report.GameDataReporter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

    /**
     * Set only by initSdk when package_cfg exists; until then every WeChat share call fails on a
     * null reference.
     */
    private IWXAPI wxApi;
    /**
     * Set only by initSdk alongside wxApi; every QQ share call needs it to be non-null.
     */
    private Tencent tencent;

    /**
     * If package_cfg is absent the method does nothing. If it is present, all three keys must
     * exist, because a missing one throws JSONException before anything is stored or created.
     */
    public void initSdk(Activity activity, JSONObject jsonObject) throws JSONException {
        JSONObject packageCfgJson = jsonObject.optJSONObject("package_cfg");
        if (packageCfgJson != null) {
            String qqAppId = packageCfgJson.getString("QQ_APP_ID");
            String wxAppId = packageCfgJson.getString("WECHAT_APP_ID");
            String wxAppSecret = packageCfgJson.getString("WECHAT_APP_SECRET");
            // All three values are written to preferences before the clients are built, so they
            // can be read later through SPUtils under these keys.
            SPUtils.put(activity, "qq_app_id_key", qqAppId);
            SPUtils.put(activity, "wechat_app_id_key", wxAppId);
            SPUtils.put(activity, "wechat_app_secret_key", wxAppSecret);
            tencent = Tencent.createInstance(qqAppId, activity);
            // The client is created without an app id and then registered with the WeChat id from
            // the config.
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(wxAppId);
        }
    }

    /**
     * Shares a link card to WeChat; title, description, url and thumb must all be non-empty or
     * non-null, otherwise a toast is shown and nothing is sent.
     */
    public void shareWebpageToWeChat(Activity activity, int scene, String title, String description, String url, Bitmap thumb) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(url) || thumb == null) {
            ToastUtils.makeText(activity, "分享失败，缺少参数", Toast.LENGTH_SHORT).show();
            return;
        }
        // only scenes 0 and 1 are supported; anything else falls back to 0
        if (scene > 1 || scene < 0) {
            scene = 0;
        }
        // remembers which scene the WeChat result callback belongs to
        if (scene == 1) {
            // Example: scene 1 stores 2; scene 0, or an out-of-range scene such as 5 that was
            // reset to 0, stores 1.
            SPUtils.put(activity, "wxentryactivity_result_type", 2);
        } else {
            SPUtils.put(activity, "wxentryactivity_result_type", 1);
        }
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        wxMediaMessage.mediaObject = wxWebpageObject;
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        // The bitmap returned by compression is converted to bytes and then recycled, so it must
        // not be used again once this step has run.
        Bitmap thumbCompress = BitmapUtils.imageCompressL(thumb, 32.0);
        byte[] thumbBytes = BitmapUtils.bitmap2Bytes(thumbCompress);
        thumbCompress.recycle();
        wxMediaMessage.thumbData = thumbBytes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus the current millisecond time tags the request, so "webpage", "img" and
        // "text" requests can be told apart.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = wxMediaMessage;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Shares a full bitmap to WeChat, with a 100 by 100 scaled copy as the thumbnail; the scale
     * step ignores the bitmap's aspect ratio.
     */
    public void shareImageToWeChat(Activity activity, int scene, Bitmap bitmap) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null || bitmap == null) {
            ToastUtils.makeText(activity, "分享失败，缺少参数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (scene > 1 || scene < 0) {
            scene = 0;
        }
        if (scene == 1) {
            SPUtils.put(activity, "wxentryactivity_result_type", 2);
        } else {
            SPUtils.put(activity, "wxentryactivity_result_type", 1);
        }
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        wxMediaMessage.mediaObject = wxImageObject;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        wxMediaMessage.thumbData = BitmapUtils.bitmap2Bytes(thumbBmp);
        // The caller's bitmap is recycled only after both the image object and the thumbnail are
        // built from it, so callers must not reuse it after this call.
        bitmap.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = wxMediaMessage;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Shares plain text to WeChat; the same text is placed both in the text object and in the
     * message description.
     */
    public void shareTextToWeChat(Activity activity, int scene, String message) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null || TextUtils.isEmpty(message)) {
            ToastUtils.makeText(activity, "分享失败，缺少参数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (scene > 1 || scene < 0) {
            scene = 0;
        }
        if (scene == 1) {
            SPUtils.put(activity, "wxentryactivity_result_type", 2);
        } else {
            SPUtils.put(activity, "wxentryactivity_result_type", 1);
        }
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = message;
        wxMediaMessage.mediaObject = wxTextObject;
        wxMediaMessage.description = message;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = wxMediaMessage;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Shares a link to QQ. thumbImageUrl is sent under imageLocalUrl, and all four strings must be
     * non-empty. The listener shows a toast for every outcome and reports only on success.
     */
    public void shareWebpageToQQ(Activity activity, String title, String description, String url, String thumbImageUrl) {
        if (!tencent.isQQInstalled(activity)) {
            ToastUtils.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(url) || TextUtils.isEmpty(thumbImageUrl)) {
            ToastUtils.makeText(activity, "分享失败，缺少参数", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", description);
        params.putString("imageLocalUrl", thumbImageUrl);
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // Role data comes from the RoleInfoBean saved under role_bean_key. If there is
                // none, or building its JSON throws, the "role" key is never added, because it is
                // put last, so the report carries "{}".
                RoleInfoBean roleInfoBean = (RoleInfoBean) SPUtils.getBean(activity, "role_bean_key");
                JSONObject roleDataJson = new JSONObject();
                if (roleInfoBean != null) {
                    try {
                        JSONObject roleJson = new JSONObject();
                        roleJson.put("serverId", roleInfoBean.getServerId());
                        roleJson.put("serverName", roleInfoBean.getServerName());
                        roleJson.put("roleId", roleInfoBean.getRoleId());
                        roleJson.put("roleName", roleInfoBean.getRoleName());
                        roleJson.put("roleLevel", roleInfoBean.getRoleLevel());
                        roleJson.put("balance", roleInfoBean.getBalance());
                        roleDataJson.put("role", roleJson);
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                }
                ToastUtils.makeText(activity, "QQ分享成功", Toast.LENGTH_SHORT).show();
                // The report is sent after the success toast and includes the role JSON only when
                // a saved role exists.
                GameDataReporter.getInstance().reportShareSuccess(roleDataJson.toString());
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.makeText(activity, "QQ分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                ToastUtils.makeText(activity, "取消QQ分享", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shares a single image to QQ; imageUrl is passed as imageLocalUrl and is the only content
     * sent.
     */
    public void shareImageToQQ(Activity activity, String imageUrl) {
        if (!tencent.isQQInstalled(activity)) {
            ToastUtils.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null || TextUtils.isEmpty(imageUrl)) {
            ToastUtils.makeText(activity, "分享失败，缺少参数", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageUrl);
        // request type 5: image-only share
        params.putInt("req_type", 5);
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The role lookup and report follow the same steps as the webpage share: with no
                // saved role, reportShareSuccess receives "{}".
                RoleInfoBean roleInfoBean = (RoleInfoBean) SPUtils.getBean(activity, "role_bean_key");
                JSONObject roleDataJson = new JSONObject();
                if (roleInfoBean != null) {
                    try {
                        JSONObject roleJson = new JSONObject();
                        roleJson.put("serverId", roleInfoBean.getServerId());
                        roleJson.put("serverName", roleInfoBean.getServerName());
                        roleJson.put("roleId", roleInfoBean.getRoleId());
                        roleJson.put("roleName", roleInfoBean.getRoleName());
                        roleJson.put("roleLevel", roleInfoBean.getRoleLevel());
                        roleJson.put("balance", roleInfoBean.getBalance());
                        roleDataJson.put("role", roleJson);
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                }
                ToastUtils.makeText(activity, "QQ分享成功", Toast.LENGTH_SHORT).show();
                GameDataReporter.getInstance().reportShareSuccess(roleDataJson.toString());
            }

            @Override
            public void onError(UiError uiError) {
                // Errors and cancels only show a toast; neither one reports anything.
                ToastUtils.makeText(activity, "QQ分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                ToastUtils.makeText(activity, "取消QQ分享", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
