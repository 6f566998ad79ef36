/*
 * Shows and updates a non-dismissable download-progress notification backed by a custom
 * RemoteViews layout. The constructor posts it at once. Each update method edits the shared
 * remoteViews and re-posts the same Notification under a fixed id, so the system replaces the
 * existing entry rather than adding one. setTotal must be called before updateProgress, which
 * derives the percentage and size text from the total; cancelNotification removes the entry.
 */
package com.veldeza.game.common.sdk.f;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.kkk.tools.bitmap.BitmapCacheManager;

import java.util.UUID;

/**
 * @ClassName DownloadNotification
 * @Description Notification shown by download APK files.
 */

public class DownloadNotification {
    /**
     * One fixed id ties every notify and cancel call to the same notification.
     */
    private final int notificationId = 1;
    private RemoteViews remoteViews;
    private Notification notification;
    private NotificationManager manager;
    private Context context;
    private int total;

    public DownloadNotification(Context context) {
        this.context = context;
        showNotification();
    }

    public void showNotification() {
        // android系统的notification对象
        manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder;

        notificationBuilder = new Notification.Builder(context);
        // From Android O a notification needs a channel to appear; the channel id is the package
        // name and its name is five random characters of a UUID.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = UUID.randomUUID().toString().substring(0, 5);
            int importance = NotificationManager.IMPORTANCE_LOW;
            android.app.NotificationChannel notificationChannel = new android.app.NotificationChannel(context.getPackageName(), name,
                    importance);

            notificationBuilder.setChannelId(context.getPackageName());
            manager.createNotificationChannel(notificationChannel);
        }

        // Progress updates re-post often, so alerting only once keeps them silent after the first.
        notificationBuilder.setOnlyAlertOnce(true);
        // 设定下拉时，不可清除
        notificationBuilder.setOngoing(true);
        // 此处必须给Icon赋值，否则无法显示出来 设置图标
        notificationBuilder.setSmallIcon(ResourceUtils.getResourceId(context, "drawable", "kkk_console_game_logo_kkk"));

        // 设置自定义view
        remoteViews = new RemoteViews(context.getPackageName(),
                ResourceUtils.getResourceId(context, "layout", "kkk_download_notification"));
        remoteViews.setProgressBar(ResourceUtils.getResourceId(context, "id", "progressbar"), 100, 0, false);
        remoteViews.setTextViewText(ResourceUtils.getResourceId(context, "id", "tv_message"), "下载中...");
        remoteViews.setImageViewResource(ResourceUtils.getResourceId(context, "id", "iv_logo"), ResourceUtils
                .getResourceId(context, "drawable", "kkk_console_game_logo_kkk"));

        // The notification holds this remoteViews, so later edits to it show up after a re-notify.
        notificationBuilder.setContent(remoteViews);
        notificationBuilder.setTicker("开始下载...");
        notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        manager.notify(notificationId, notification);

    }

    public void updateIcon(String url) {
        ImageView imageView = new ImageView(context);
        BitmapCacheManager mBitmapCacheManager = new BitmapCacheManager(
                context);
        mBitmapCacheManager.loadImage(imageView, url);
        // The bitmap is read right after loadImage, so this needs a BitmapDrawable to be on the
        // view when that call returns.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        remoteViews.setImageViewBitmap(ResourceUtils.getResourceId(context, "id", "iv_logo"), bitmap);

        manager.notify(notificationId, notification);
    }

    public void updateName(String gameName) {
        remoteViews.setTextViewText(ResourceUtils.getResourceId(context, "id", "tv_name"), gameName);
        manager.notify(notificationId, notification);
    }

    public void cancelNotification() {
        manager.cancel(notificationId);
    }

    public void updateProgress(long completeSize) {
        remoteViews.setTextViewText(ResourceUtils.getResourceId(context, "id", "tv_size"),
                formatSize(completeSize) + "/" + formatSize(getTotal()));
        // For example, 5242880 of 10485760 bytes gives 50.0 before rounding, so the text reads 50%
        // and "5.0M/10.0M".
        int progress = Math.round((completeSize / (float) getTotal() * 100));
        remoteViews.setTextViewText(ResourceUtils.getResourceId(context, "id", "tv_progress"),
                progress + "%");
        remoteViews.setProgressBar(ResourceUtils.getResourceId(context, "id", "progressbar"), 100,
                progress, false);
        manager.notify(notificationId, notification);
    }

    private String formatSize(long length) {
        // 判断变量是否大于1M，如果大于，则变为M为单位的数字，否则变为K为单位
        if (length >= 1048576) { // 1M
            return toMegabytes(length) + "M";
        } else if (length >= 1024) {
            // Sizes below 1 MiB use whole kilobytes, so 1536 bytes gives "1k"; under 1024 bytes
            // the raw count is shown with "b".
            return toKilobytes(length) + "k";
        } else {
            return length + "b";
        }
    }

    private float toMegabytes(long length) {
        // 保留两位小数
        return Math.round(length / 1048576.0f * 100.0f) / 100.0f;
    }

    private int toKilobytes(long length) {
        // The long division truncates before rounding, so 2047 becomes 1.
        return Math.round(length / 1024L);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
