/*
 * Shows a small notice dialog for gift codes and prompts, whose title, text, icon and button are
 * chosen by setTipsType. Views are inflated in the constructor, so setTipsType and the setters can
 * be called before show(). Back key, outside touches and the cancel flag cannot close it, which
 * leaves the close icon and code calls to dismiss. show() sets the width to half the screen in
 * landscape and 80% in portrait.
 */
package com.veldeza.game.kkk.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.kkk.share.ResourceUtils;

public class TipsDialog extends Dialog {
    private Context context;
    private Window window;
    private WindowManager windowManager;

    private ImageView closeButton;
    private TextView titleText;
    private ImageView logoImage;
    private TextView descText;
    private EditText giftCodeEdit;
    private Button copyButton;

    public TipsDialog(Context context) {
        // The 0 passed here is ignored by the next constructor, so the content still has to be
        // chosen with setTipsType.
        this(context, 0);
    }

    public TipsDialog(Context context, int tipsType) {
        // tipsType is not used, and both public constructors create a dialog that cannot be
        // cancelled.
        this(context, false, null);
    }

    protected TipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        // Views are built here rather than in onCreate, so every field is ready right after
        // construction.
        initViews();
    }

    private void initViews() {
        this.setCanceledOnTouchOutside(false);
        window = getWindow();
        windowManager = window.getWindowManager();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceId(context, "drawable", "kkk_console_game_dialog_border"));
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "kkk_console_game_tips_dialog"), null);
        setContentView(contentView);
        closeButton = (ImageView) findViewById(ResourceUtils.getResourceId(context, "id", "iv_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "tv_title"));
        logoImage = (ImageView) findViewById(ResourceUtils.getResourceId(context, "id", "iv_logo"));
        descText = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "tv_desc"));
        giftCodeEdit = (EditText) findViewById(ResourceUtils.getResourceId(context, "id", "et_gift_code"));
        copyButton = (Button) findViewById(ResourceUtils.getResourceId(context, "id", "btn_copy"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open until the close icon or code dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        // For example, a 1080-pixel portrait screen gives a width of 864, and a 2000-pixel
        // landscape screen gives 1000.
        super.show();
        // 获取屏幕宽、高用
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 通过getResources().getConfiguration().orientation来判断横竖。
        // 1代表竖屏 2代表横屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (display.getWidth() * 0.5); // 宽度设置为屏幕的0.5
        } else {
            lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        }
        window.setAttributes(lp);
    }

    /**
     * Views hidden here are never made visible again, so a second call keeps what earlier calls
     * removed. Types 2, 3, 5 and 6 replace any listener from setCopyClickListener, while types 1
     * and 4 leave it as it was.
     */
    public void setTipsType(int tipsType) {
        String title = "";
        String desc = "";

        switch (tipsType) {
            case 1:
                title = " · 兑换礼包 · ";
                desc = "请先复制礼包码，长按输入键可进行粘贴";
                logoImage.setVisibility(View.GONE);
                copyButton.setText("确定");
                break;
            case 2:
                title = " · 恭喜,礼包已领取成功! · ";
                desc = "请复制礼包码到“兑换礼包”中兑换";
                logoImage.setVisibility(View.GONE);
                // Types 2 and 3 prefill a fixed code; a later setGiftCode call replaces it.
                giftCodeEdit.setText("14294298DFSAJ323292");
                copyButton.setText("复制礼包码");
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the field's current text, so any edits the user made are what
                        // reaches the clipboard.
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", giftCodeEdit.getText().toString());
                        // 把数据集设置（复制）到剪贴板
                        cm.setPrimaryClip(clip);
                        ToastUtils alert = ToastUtils.makeText(context, "礼包已复制成功", Toast.LENGTH_SHORT);
                        alert.setGravity(Gravity.CENTER, 0, 0);
                        alert.show();
                    }
                });
                break;
            case 3:
                title = " · 抱歉，您已领取过此礼包！ · ";
                desc = "请复制礼包码到“兑换礼包”中兑换";
                giftCodeEdit.setText("14294298DFSAJ323292");
                logoImage.setVisibility(View.GONE);
                copyButton.setText("复制礼包码");
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", giftCodeEdit.getText().toString());
                        // 把数据集设置（复制）到剪贴板
                        cm.setPrimaryClip(clip);
                        ToastUtils alert = ToastUtils.makeText(context, "礼包已复制成功", Toast.LENGTH_SHORT);
                        alert.setGravity(Gravity.CENTER, 0, 0);
                        alert.show();
                    }
                });
                break;
            case 4:
                title = " · 礼包兑换办法说明 · ";
                desc = "礼包激活办法说明礼包激活办法说明礼包激活办法说明礼包激活办法说明"
                        + "礼包激活办法说明礼包激活办法说明礼包激活办法说明。";
                // The explanation type hides everything except the title and the description.
                logoImage.setVisibility(View.GONE);
                giftCodeEdit.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                break;
            case 5:
                title = " · 提示 · ";
                desc = "您已通过实名验证";
                giftCodeEdit.setVisibility(View.GONE);
                // Types 5 and 6 keep the logo visible and give it a type-specific icon.
                logoImage.setImageResource(ResourceUtils.getResourceId(context, "drawable", "kkk_console_game_tips_dialog_real_name_icon"));
                copyButton.setText("确定");
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.makeText(context, "实名认证", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 6:
                title = " · 温馨提示 · ";
                desc = "您将下载该游戏";
                giftCodeEdit.setVisibility(View.GONE);
                logoImage.setImageResource(ResourceUtils.getResourceId(context, "drawable", "kkk_console_game_tips_dialog_download_icon"));
                copyButton.setText("确定");
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            // Any other value, including 0, fills every visible field with the unknown-type text.
            default:
                title = " · 未知类型 · ";
                desc = "未知类型";
                giftCodeEdit.setText("未知类型");
                logoImage.setVisibility(View.GONE);
                copyButton.setText("未知类型");
                break;
        }

        // Applied after the switch, so every branch sets both the title and the description.
        titleText.setText(title);
        descText.setText(desc);
    }

    public void setGiftCode(String giftCode) {
        if (null != giftCodeEdit) {
            giftCodeEdit.setText(giftCode);
        }
    }

    public String getGiftCode() {
        if (null != giftCodeEdit) {
            return giftCodeEdit.getText().toString();
        }
        // Null only when the code field was not found.
        return null;
    }

    public void setDescription(String desc) {
        if (null != descText) {
            descText.setText(desc);
        }
    }

    /**
     * Replaces the listener that setTipsType installs, so call it after setTipsType to keep this
     * one.
     */
    public void setCopyClickListener(View.OnClickListener listener) {
        if (null != copyButton) {
            copyButton.setOnClickListener(listener);
        }
    }

}
