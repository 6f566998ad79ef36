/*
 * Polls a payment-validation request on a timer while a non-cancelable loading dialog is shown.
 * The setters for the bean, retry count, delays and message must be called before start. start
 * builds a Handler whose every message fires one request, plus a Runnable that reposts itself
 * using the delay list. A success response reports through PollCallback and tears the polling down
 * by nulling handler and retryRunnable; failures only show toasts at set points.
 */
package com.veldeza.game.common.sdk.f;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.kkk.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.request.PayValidateRequest;
import com.veldeza.game.common.sdk.e.ToastUtils;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.ui.LoadingDialog;

import java.util.List;

/**
 * @ClassName OrderPoller
 * @Description Use a Java polling mechanism to send api requests multiple times after a specified time delay.
 */

public class OrderPoller {

    private CommonPayValidateBean validateBean;
    private Handler handler;
    private Activity activity;
    private PollCallback callback;
    /**
     * The list needs at least count entries, since the runnable reads delays.get(index) for index
     * up to count - 1.
     */
    private List<Integer> delays;     // unit：s
    private LoadingDialog dialog;

    private int count;
    private int delay;     // unit：ms
    /**
     * Starts at 1 because start uses delays.get(0) for the first wait.
     */
    private int index = 1;
    private Runnable retryRunnable;
    private String message;

    public OrderPoller(Activity activity, PollCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        final PayValidateRequest pollValidate = new PayValidateRequest();
        pollValidate.setPayValidateBean(validateBean);
        showDialog();

        handler = new Handler() {
            public void handleMessage(Message mes) {
                pollValidate.request(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        // An earlier request in flight already succeeded and stopped the polling.
                        if (handler == null) {
                            return;
                        }
                        // Validation succeeded: stop polling
                        LogUtils.d("code = " + code + ",message = " + message);
                        callback.onResult(message);
                        dismissDialog();
                        delay = 0;
                        index = 0;
                        handler.removeCallbacks(retryRunnable);
                        retryRunnable = null;
                        handler = null;
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        // index is read when the response arrives; it holds 2 from the first run
                        // until the second, so a failure arriving in that window closes the dialog
                        // and says the order continues in the background.
                        if (index == 2) {
                            dismissDialog();
                            ToastUtils.makeText(activity, "订单已转为后台处理...", Toast.LENGTH_SHORT).show();
                        } else if (index == count) {
                            ToastUtils.makeText(activity, message, Toast.LENGTH_SHORT)
                                    .show();
                            delay = 0;
                            index = 0;
                            // Only the pending run is removed here; handler stays set, but
                            // isRunning turns false once retryRunnable is null.
                            handler.removeCallbacks(retryRunnable);
                            retryRunnable = null;
                        }
                    }
                });
            }
        };
        // Each run picks the next delay, sends a request and reposts itself. With delays [1, 2, 3]
        // and count 3, requests go out at 1 s and 3 s; the run at 6 s finds index equal to count
        // and stops.
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (index < count) {
                    delay = delays.get(index) * 1000;
                    index++;
                    handler.sendEmptyMessage(0);
                    handler.postDelayed(this, delay);
                }
            }
        };
        delay = delays.get(0) * 1000;
        handler.postDelayed(retryRunnable, delay);
    }

    public boolean isRunning() {
        return retryRunnable != null && handler != null;
    }

    private void showDialog() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        // An existing dialog is reused; dismissDialog clears it, so a later start builds a new
        // one.
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setValidateBean(CommonPayValidateBean validateBean) {
        this.validateBean = validateBean;
    }

    /**
     * 设置请求重试次数
     */
    public void setRetryCount(int count) {
        this.count = count;
    }


    /**
     * 设置重试时间
     */
    public void setDelays(List<Integer> delays) {
        this.delays = delays;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public interface PollCallback {
        void onResult(String ret);
    }
}
