/*
 * Drives PermissionHelper.requestPermissions down its two paths. If every permission is already
 * granted, the callback runs at once and no activity starts. Otherwise
 * PermissionHelper.PermissionActivity is started and asks for the permissions; on a partial grant
 * it shows a dialog with the given title and message. The dialog's button opens the app's details
 * settings screen, and when that screen returns with everything granted, the callback runs and the
 * activity finishes. The granted counter lets the tests check that the callback ran exactly once
 * or not at all.
 */
package com.veldeza.game.common.sdk.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.calmelia.kkk.dyw.R;
import com.veldeza.game.common.sdk.callback.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String[] PERMISSIONS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private int granted;
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            granted++;
        }
    };

    @Test
    public void grantedPermissionsCallBackAtOnce() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionHelper.requestPermissions(app, PERMISSIONS, "title", "message", callback);
        assertEquals(1, granted);
        // A null here shows that the fully granted path never starts PermissionActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void partialGrantShowsDialogAndFullGrantLaterCallsBack() {
        PermissionHelper.requestPermissions(app, PERMISSIONS, "下载游戏", "需要打开存储权限", callback);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric records started activities but doesn't launch them, so the recorded intent
        // is built here by hand; setup runs the lifecycle steps during which the activity asks for
        // the permissions.
        Activity activity = Robolectric.buildActivity(PermissionHelper.PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // The shadow grants only the first permission, to match the results array passed just
        // below, so the activity still finds one permission missing.
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("下载游戏", ((TextView) dialog.findViewById(R.id.sdk_dialog_title)).getText().toString());
        assertEquals("需要打开存储权限", ((TextView) dialog.findViewById(R.id.sdk_dialog_message)).getText().toString());
        assertEquals(0, granted);

        dialog.findViewById(R.id.sdk_dialog_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(app).grantPermissions(PERMISSIONS[1]);
        // The result is RESULT_CANCELED, yet the callback is expected to run, so the activity has
        // to go by the permissions now granted rather than by the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(1, granted);
        assertTrue(activity.isFinishing());
    }
}
