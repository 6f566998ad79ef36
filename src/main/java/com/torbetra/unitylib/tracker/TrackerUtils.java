/*
 * Public entry point for tracking. init stores the context, builds the app info bean, posts that
 * bean to the server on a new thread to fetch the CoapConfig, and starts the repeating upload
 * task. sendEvent wraps the event with the app info and saves its text to the local queue on the
 * io scheduler; sending happens later through the upload task. init must run first: before it,
 * sendEvent logs an error and drops the event. Events saved before the server config arrives are
 * kept, since the config only affects how a batch is formatted when it is sent.
 */
package com.torbetra.unitylib.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.torbetra.unitylib.tracker.bean.AppInfoBean;
import com.torbetra.unitylib.tracker.bean.CoapConfig;
import com.torbetra.unitylib.tracker.bean.EventInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrackerUtils {


    private static AppInfoBean sAppInfoBean;

    public static void sendEvent(String eventGroup, String eventInfo, String eventValue, String extraInfo0, String extraInfo1, String extraInfo2) {

        if (TrackerHelper.isInit()) {
            onEvent(new EventInfoBean(sAppInfoBean, eventGroup, eventInfo, eventValue, extraInfo0, extraInfo1, extraInfo2));
        } else {
            Log.e("track init", "You haven't init!");
        }
    }

    private static void onEvent(EventInfoBean eventInfoBean) {
        if (null == eventInfoBean) {
            return;
        }
        Log.e("track onEvent", eventInfoBean.toString());
        Observable.just(eventInfoBean)
                .map(new Func1<EventInfoBean, String>() {
                    @Override
                    public String call(EventInfoBean eventInfoBean) {
                        // The stored row text is the bean's toString output, so whatever that
                        // produces is exactly what is later uploaded.
                        return eventInfoBean.toString();
                    }
                })
                .compose(TrackerHelper.saveTrackInfo())//保存数据
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<Boolean>() {
                    // The save result is ignored; a failed insert only shows up as a printed stack
                    // trace.
                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
    }

    public static void init(Context context, String scheme,String channel, String mobileNo) {

        TrackerHelper.init(context);

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            sAppInfoBean = new AppInfoBean(context, scheme, channel, versionName, mobileNo);
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup fails, the literal string "null" is used as the version name.
            sAppInfoBean = new AppInfoBean(context, scheme, channel, "null", mobileNo);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new UploadInitInfoRepo().initAppInfo(sAppInfoBean != null ? sAppInfoBean.toString() : "");
                CoapConfig config = null;
                try {
                    // An empty or non-JSON reply gives a null config, and a null config is stored,
                    // which selects the indexed upload format.
                    config = new Gson().fromJson(result, CoapConfig.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                Log.e("track init server",config != null  ? String.valueOf(config.isShowUploadIndex) : "null data");
                TrackerHelper.setCoapConfig(config);
            }
        }).start();

        // Each call to init schedules a new task instance under its own key, so calling init twice
        // runs two upload loops at 10-second delays.
        RotationTaskManager.getInstance().addTaskAndRun(new UploadTrackerTask(), TrackerConfig.MAXSECOND);

        Log.e("track init", "success");
    }
}
