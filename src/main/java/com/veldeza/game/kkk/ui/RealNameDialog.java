/*
 * Shows a dialog with a name, an identity number and a message, sized to the screen when shown.
 * The constructor builds the window and views at once. As a result, setName, setIdentity and
 * setMessage can change the texts before or after show. Outside touches don't close it, and the
 * close button dismisses it.
 */
package com.veldeza.game.kkk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldeza.game.kkk.share.ResourceUtils;

public class RealNameDialog extends Dialog {

    private Window window;
    private WindowManager windowManager;
    private Context context;

    private ImageView closeButton;
    private TextView nameView;
    private TextView identityView;
    private TextView messageView;

    /**
     * initViews runs in the constructor, so the text views exist before any setter is called.
     */
    public RealNameDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews () {
        setCanceledOnTouchOutside(false);
        window = this.getWindow();
        windowManager = window.getWindowManager();
        window.setBackgroundDrawableResource(
                ResourceUtils.getResId(context, "drawable", "kkk_console_game_dialog_border"));
        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View realNameLayout = LayoutInflater.from(context).inflate(
                ResourceUtils.getResId(context, "layout", "kkk_console_game_ready_real_name_dialog"),
                null);
        this.setContentView(realNameLayout);

        closeButton = (ImageView) findViewById(ResourceUtils.getResId(context, "id", "iv_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The initial texts set here are replaced by setName, setIdentity and setMessage.
        nameView = (TextView) findViewById(ResourceUtils.getResId(context, "id", "tv_name"));
        nameView.setText("王某某");

        identityView = (TextView) findViewById(ResourceUtils.getResId(context, "id", "tv_identity"));
        identityView.setText("000000000000000000");

        messageView = (TextView) findViewById(ResourceUtils.getResId(context, "id", "tv_message"));
        messageView.setText("您已通过实名验证");
    }

    /**
     * The null check skips the update if findViewById found no matching view.
     */
    public void setName (String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setIdentity (String identity) {
        if (identityView != null) {
            identityView.setText(identity);
        }
    }

    public void setMessage (String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        // windowManager is assigned in the constructor, so it is ready here. Width is 50% of the
        // display in landscape and 80% otherwise, so a 1080 px portrait display gives 864.
        super.show();
        Display d = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 如果是横屏
            // 宽度为屏幕宽度一半
            p.width = (int) (d.getWidth() * 0.5);
        } else {
            p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        }
        window.setAttributes(p);     //设置生效
    }
}
