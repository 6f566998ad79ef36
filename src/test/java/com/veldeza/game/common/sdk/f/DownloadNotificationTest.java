/*
 * Checks that DownloadNotification posts notification id 1 whose RemoteViews show the downloaded
 * and total size, the percentage and a progress bar. The RemoteViews are applied into a throwaway
 * FrameLayout so their views can be looked up by the ids that ResourceUtils resolves from names.
 */
package com.veldeza.game.common.sdk.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

    @Test
    public void showsSizeAndProgressOfTheDownload() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadNotification notification = new DownloadNotification(context);
        notification.setTotal(2048000);

        notification.updateProgress(512000);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(1);
        View view = posted.contentView.apply(context, new FrameLayout(context));
        // 512000 / 1024 = 500 gives "500k", and 2048000 / 1024 / 1024 = 1.953 gives "1.95M".
        // 512000 / 2048000 is one quarter, hence "25%" and a bar at 25.
        assertEquals("500k/1.95M", text(context, view, "tv_size"));
        assertEquals("25%", text(context, view, "tv_progress"));
        assertEquals(25, ((ProgressBar) view.findViewById(ResourceUtils.getResourceId(context, "id", "progressbar"))).getProgress());
    }

    private static String text(Context context, View view, String id) {
        return ((TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", id))).getText().toString();
    }
}
