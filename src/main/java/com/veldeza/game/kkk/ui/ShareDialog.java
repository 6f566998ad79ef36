/*
 * Shows a dialog that lets the player share server-supplied content to a WeChat chat, WeChat
 * Moments or QQ, and reports QQ share results back to the server. setMenus must be called before
 * the first show(), because onCreate runs on that first show and builds the buttons from the menu
 * list. loadShareContent must run before any button is tapped, because it creates wxApi and
 * tencent and fills shareContent asynchronously. Each share method shows failMessage while
 * shareContent is null, then branches on the content type (1 image, 2 text, 3 web page) and reads
 * the downloaded image from imageDir/imageFileName. The host activity must forward
 * onActivityResult so that QQ results reach qqShareListener.
 */
package com.veldeza.game.kkk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kkk.tools.AppUtils;
import cn.kkk.tools.LogUtils;
import cn.kkk.tools.SDCardUtils;
import cn.kkk.tools.SPUtils;
import cn.kkk.tools.bitmap.BitmapUtils;
import cn.kkk.tools.download.DownloadManager;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.entity.MenuBean;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.entity.ShareBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.report.GameDataReporter;
import com.veldeza.game.kkk.request.ShareInfoRequester;
import com.veldeza.game.kkk.request.ShareReporter;
import com.veldeza.game.kkk.share.ResourceUtils;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog {

    /**
     * Supplies resources, shared preferences, toasts and the SDK calls, and starts the QQ text
     * intent.
     */
    private Activity activity;
    private UserBean user;//用户对象
    private IWXAPI wxApi;//微信分享操作对象
    private Tencent tencent;//QQ分享操作对象
    /**
     * imageDir + File.separator + imageFileName is where the downloaded share image is written and
     * where both share paths read it back.
     */
    private String imageFileName;//图片保存文件名称
    private String imageDir;//图片保存目录
    private ShareBean shareContent;//分享内容
    /**
     * Shown by both share methods whenever shareContent is null; it holds the loading message
     * until the request fails and replaces it.
     */
    private String failMessage;//失败信息
    private String userId;//用户id
    /**
     * Replaced by a new instance on every QQ completion or error.
     */
    private ShareReporter reporter;//分享打点数据提交处理类
    private Window window;
    private WindowManager windowManager;

    private LinearLayout shareParent;
    private ImageView closeButton;
    private LinearLayout wechatLayout;
    private LinearLayout wechatFriendsLayout;
    private LinearLayout qqLayout;
    private TextView noChoiceText;
    /**
     * Read only in initViews; ids 1, 2 and 3 map to the three share buttons, and other ids are
     * skipped.
     */
    private ArrayList<MenuBean> menus;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches do not close the dialog, so the close icon is how the user leaves it.
        this.setCanceledOnTouchOutside(false);
        window = getWindow();
        windowManager = window.getWindowManager();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceId(activity, "drawable", "kkk_console_game_dialog_border"));
        // Must come before initViews, because Android rejects a window feature request once
        // setContentView has added content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initViews();
    }

    /**
     * Reads the saved user, sets the local image path, initialises both SDKs and requests the
     * share content. shareContent stays null until the request answers, and failMessage tells
     * whether it is not loaded yet or failed.
     */
    public void loadShareContent() {
        // When no user is saved, userId stays null and the QQ result reports carry a null user id.
        user = (UserBean) SPUtils.getBean(activity, "user_bean_key");
        if (user != null) {
            userId = user.getUserId();
        }
        imageDir = SDCardUtils.getSDCardPath() + "KkkConsoleGame/ShareIMG";
        imageFileName = "share.png";
        // Stays in place until the request answers, so a tap before then shows this loading
        // message.
        failMessage = "分享内容正在获取中，请稍后再试!";
        initSdks();

        //初始化将要分享的数据
        ShareInfoRequester shareInfoRequester = new ShareInfoRequester();
        // The callback can arrive after the dialog is shown; until it succeeds, shareContent
        // remains null.
        shareInfoRequester.requestShareInfo(activity, new RequestCallback() {
            @Override
            public void onSuccess(String resultCode, String message) {
                LogUtils.d("code = " + resultCode + ",message = " + message);
                try {
                    // getInt and getString throw JSONException when a key is missing, which sends
                    // control to the catch before shareContent is assigned.
                    JSONObject obj = new JSONObject(message);
                    int type = obj.getInt("content_type");
                    String image = obj.getString("image");
                    String title = obj.getString("title");
                    String content = obj.getString("content");
                    String url = obj.getString("url");

                    shareContent = new ShareBean();
                    shareContent.setType(type);
                    shareContent.setImage(image);
                    // Html.fromHtml removes markup and trim drops surrounding whitespace, so
                    // "<b>Hi</b> " becomes "Hi".
                    shareContent.setTitle(Html.fromHtml(title).toString().trim());
                    shareContent.setContent(Html.fromHtml(content).toString().trim());
                    shareContent.setUrl(url);

                    // With an empty image URL nothing is downloaded, and the image and web page
                    // shares find only whatever file is already at the local path.
                    if (!TextUtils.isEmpty(image)) {
                        DownloadManager downloadManager = new DownloadManager(activity, 3, imageDir, imageFileName, image);
                        downloadManager.multiparThreadDownload();
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                    shareContent = null;
                    failMessage = "分享失败：服务器接口数据异常!";
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                // Clearing shareContent makes later taps show this server message.
                shareContent = null;
                failMessage = "分享失败：" + message;
            }
        });
    }

    private void initViews() {
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getResourceId(activity, "layout", "kkk_console_game_share_dialog"), null);
        setContentView(contentView);
        closeButton = (ImageView) findViewById(ResourceUtils.getResourceId(activity, "id", "iv_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareParent = (LinearLayout) findViewById(ResourceUtils.getResourceId(activity, "id", "ll_share_parent"));

        // A null or empty list shows the no-choice text instead of any share button.
        if (menus != null && menus.size() > 0) {
            for (MenuBean menu : menus) {
                switch (menu.getId()) {
                    case 1://微信
                        wechatLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(activity, "id", "ll_wechat_share"));
                        wechatLayout.setVisibility(View.VISIBLE);
                        wechatLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the chosen WeChat target (1 for chat) in preferences
                                // before the request is sent.
                                SPUtils.put(activity, "wxentryactivity_result_type", 1);
                                // Scene 0 is the WeChat chat session.
                                shareToWeChat(0);
                            }
                        });
                        break;
                    case 2://微信朋友圈
                        wechatFriendsLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(activity, "id", "ll_wechat_friends_share"));
                        wechatFriendsLayout.setVisibility(View.VISIBLE);
                        wechatFriendsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores 2 for the Moments target before the request is sent.
                                SPUtils.put(activity, "wxentryactivity_result_type", 2);
                                // Scene 1 is the WeChat Moments timeline.
                                shareToWeChat(1);
                            }
                        });
                        break;
                    case 3://qq
                        qqLayout = (LinearLayout) findViewById(ResourceUtils.getResourceId(activity, "id", "ll_qq_share"));
                        qqLayout.setVisibility(View.VISIBLE);
                        qqLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the same qqShareListener that onActivityResult feeds.
                                shareToQQ();
                            }
                        });
                        break;
                }
            }
        } else {//没有分享路径
            noChoiceText = (TextView) findViewById(ResourceUtils.getResourceId(activity, "id", "tv_no_choice"));
            noChoiceText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void show() {
        // super.show() must run first: on the first call it triggers onCreate, which assigns
        // window and windowManager, so reading them earlier would find null.
        super.show();
        // 获取屏幕宽、高用
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 通过getResources().getConfiguration().orientation来判断横竖。
        // 1代表竖屏 2代表横屏
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (display.getWidth() * 0.5); // 宽度设置为屏幕的0.5
        } else {
            lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        }
        window.setAttributes(lp);
    }

    public void setMenus(ArrayList<MenuBean> menus) {
        this.menus = menus;
    }

    /**
     * Missing app ids default to empty strings, and any exception is only logged, which can leave
     * wxApi or tencent unset.
     */
    private void initSdks() {
        try {
            //微信初始化
            String wechatId = (String) SPUtils.get(activity, "wechat_app_id_key", "");
            String qqId = (String) SPUtils.get(activity, "qq_app_id_key", "");
            // The app id is not passed here; registerApp supplies the stored id on the next line.
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(wechatId);

            //QQ初始化
            tencent = Tencent.createInstance(qqId, activity);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    //分享到微信
    private void shareToWeChat(final int wxSceneFlag) {
        if (shareContent == null) {
            ToastUtils.makeText(activity, failMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // wxApi comes from initSdks, so loadShareContent must have run first.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        String content = shareContent.getContent();
        String title = shareContent.getTitle();
        String url = shareContent.getUrl();
        // The fallback address is used only by the web page type.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.game-portal.example";
        }

        // Stays empty if the webpage's local image can't be read, and the request is then still
        // built below with only the timestamp as its transaction.
        String transaction = "";
        WXMediaMessage msg = new WXMediaMessage();
        switch (shareContent.getType()) {
            case 1://分享纯图片
                try {
                    //获取下载后的本地图片
                    Bitmap bitmap = BitmapUtils.getBitmap(new FileInputStream(imageDir + File.separator
                            + imageFileName));
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    msg.mediaObject = imgObj;

                    // The thumbnail is scaled to 150 by 150 with filtering, and the full bitmap is
                    // recycled only after both the image object and the thumbnail have been made
                    // from it.
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    bitmap.recycle();
                    msg.thumbData = BitmapUtils.bitmap2Bytes(thumb);//缩略图数据

                    transaction = "img";
                } catch (FileNotFoundException e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(activity, "分享失败，没有找到图片资源!", Toast.LENGTH_SHORT).show();
                    // An image share is abandoned when the file is missing, while the web page
                    // case below still sends without a thumbnail.
                    return;
                }
                break;
            case 2://纯文本
                WXTextObject textObj = new WXTextObject();
                textObj.text = content;
                msg.mediaObject = textObj;
                // Text shares carry the content both as the object text and as the description.
                msg.description = content;

                transaction = "text";
                break;
            case 3://单图文
                WXWebpageObject webPage = new WXWebpageObject();
                // The web page type uses the URL after the fallback above has been applied.
                webPage.webpageUrl = url;
                msg.mediaObject = webPage;
                msg.title = title;
                msg.description = content;
                try {
                    //获取下载后的本地图片
                    Bitmap bitmap = BitmapUtils.getBitmap(new FileInputStream(imageDir + File.separator
                            + imageFileName));
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    bitmap.recycle();
                    msg.thumbData = BitmapUtils.bitmap2Bytes(thumb);//缩略图数据

                    transaction = "webpage";
                } catch (FileNotFoundException e) {
                    LogUtils.e(e);
                    ToastUtils.makeText(activity, "分享失败，没有找到图片资源!", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        //创建请求分享对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appends the current milliseconds to the type tag, for example "text" followed by the
        // clock value.
        req.transaction = buildTransaction(transaction);
        req.message = msg;
        req.scene = wxSceneFlag;

        // Set before sendReq so the flag is already stored when WeChat hands control back.
        SPUtils.put(activity, "wechat_sdk_inside_share", true);//提示微信回调
        wxApi.sendReq(req);
    }

    //生成微信请求的transaction
    private String buildTransaction(final String type) {
        // Both null and "" give just the millisecond value; any other tag becomes its prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //QQ分享回调监听器
    private IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            ToastUtils.makeText(activity, "取消QQ分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.makeText(activity, "QQ分享成功", Toast.LENGTH_SHORT).show();
            reporter = new ShareReporter();//分享上报数据事件
            reporter.setUserId(userId);
            // Share type 3 and result code 1 mark a successful QQ share in the report.
            reporter.setShareType(3);
            reporter.setResultCode(1);
            reporter.report(activity, new RequestCallback() {
                @Override
                public void onSuccess(String resultCode, String message) {
                    LogUtils.d("QQ分享打点成功");
                }

                @Override
                public void onFailure(String resultCode, String message) {
                    LogUtils.e(message + "QQ分享打点失败");
                }
            });


            //游戏数据上报
            RoleInfoBean roleBean = (RoleInfoBean) SPUtils.getBean(activity, "role_bean_key");
            if (roleBean != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("serverId", roleBean.getServerId());
                    obj.put("serverName", roleBean.getServerName());
                    obj.put("roleId", roleBean.getRoleId());
                    obj.put("roleName", roleBean.getRoleName());
                    obj.put("roleLevel", roleBean.getRoleLevel());
                    obj.put("balance", roleBean.getBalance());
                    GameDataReporter.getInstance().reportShareSuccess(obj.toString());
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        }

        @Override
        public void onError(UiError error) {
            LogUtils.e(error.errorMessage);
            ToastUtils.makeText(activity, "QQ分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
            //上报分享信息
            reporter = new ShareReporter();
            reporter.setUserId(userId);
            reporter.setShareType(3);
            // Result code 2 marks a failed QQ share.
            reporter.setResultCode(2);
            reporter.report(activity, new RequestCallback() {
                @Override
                public void onSuccess(String resultCode, String message) {
                    LogUtils.d(message + "打点成功");
                }

                @Override
                public void onFailure(String resultCode, String message) {
                    LogUtils.e(message + "打点失败");
                }
            });
        }

    };

    private void shareToQQ() {
        if (shareContent == null) {
            ToastUtils.makeText(activity, failMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // tencent comes from initSdks, so loadShareContent must have run first.
        if (!tencent.isQQInstalled(activity)) {
            ToastUtils.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text content is refused for QQ with a toast before any parameters are built.
        if (shareContent.getType() == 2) {
            ToastUtils.makeText(activity, "QQ分享不支持该分享纯文本！", Toast.LENGTH_SHORT).show();
            return;
        }

        String title = shareContent.getTitle();
        String url = shareContent.getUrl();
        String summary = shareContent.getContent();
        String imageUrl = shareContent.getImage();
        Bundle params = new Bundle();
        LogUtils.d("分享内容：" + shareContent.toString());
        switch (shareContent.getType()) {
            case 1://分享纯图片
                LogUtils.d("分享图片");
                // The image share points QQ at the downloaded local file and uses request type 5.
                params.putString("imageLocalUrl", imageDir + File.separator + imageFileName);
                params.putString("appName", AppUtils.getAppName(activity));//应用名称
                params.putInt("req_type", 5);
                params.putInt("cflag", 1);
                tencent.shareToQQ(activity, params, qqShareListener);
                break;
            case 2://分享纯文本
                LogUtils.d("分享纯文本");
                shareTextToQQ(summary);
                break;
            case 3://单图文
                LogUtils.d("分享图文");
                // The rich share uses request type 1 and passes the remote image URL instead of
                // the downloaded file.
                params.putInt("req_type", 1);
                params.putString("title", title);//分享内容的标题
                params.putString("targetUrl", url);//分享后点击内容跳转链接
                params.putString("summary", summary);//分享内容的副标题
                params.putString("imageUrl", imageUrl);//分享图片链接
                params.putString("appName", AppUtils.getAppName(activity));//应用名称
                tencent.shareToQQ(activity, params, qqShareListener);
                break;
        }
    }

    //QQ分享纯文本
    private void shareTextToQQ(String content) {
        // Sends the text straight to QQ's jump activity; if that activity is absent, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.setComponent(cp);
        activity.startActivity(intent);
    }

    //分享到QQ——QQAPI所需方法
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("QQ分享onActivityResult回调");
        // Results with other request codes are ignored here.
        if (requestCode == 10103) {//QQ分享请求码
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);//QQSDK中QQShare回调的固定写法处理类
        }
    }
}
