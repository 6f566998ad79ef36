/*
 * The callback travels through a static slot to PermissionActivity, while the permissions, title
 * and message travel as intent extras that check() re-reads on every pass. Both the system's
 * answer and a return from the settings page lead to check(). check() either finishes and calls
 * onGranted or shows the dialog again, so the loop repeats until all permissions are granted or
 * the player backs out.
 */
package com.veldeza.game.common.sdk.f;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.ui.MessageDialog;

/**
 * @ClassName PermissionHelper
 * @Description Asks for runtime permissions and calls onGranted only once all are granted. The
 * request runs in its own headless PermissionActivity, so a caller holding only a Context needs
 * no result forwarding. A denial shows the caller's title and message; its button opens the app's
 * settings page and the permissions are checked again on return. Back closes it without a call.
 */

public class PermissionHelper {
    /**
     * A single slot, filled by requestPermissions and emptied by PermissionActivity.onCreate. A
     * second request started before that onCreate replaces the first request's callback.
     */
    private static PermissionCallback pendingCallback;

    public static void requestPermissions(Context context, String[] permissions, String title,
                                          String message, PermissionCallback callback) {
        // An empty array counts as all granted, so the callback runs at once on the caller's
        // thread and no activity starts.
        if (isAllGranted(context, permissions)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        // Needed because context may not be an Activity, and starting an activity from any other
        // Context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks for every permission the app's manifest requests.
     */
    public static void requestPermissions(Activity activity, String title, String message,
                                          PermissionCallback callback) throws PackageManager.NameNotFoundException {
        // requestedPermissions is null when the manifest requests nothing; it becomes an empty
        // array, which counts as all granted, so onGranted runs at once. A NameNotFoundException
        // from the lookup goes to the caller.
        String[] permissions = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        requestPermissions(activity, permissions != null ? permissions : new String[0], title, message, callback);
    }

    private static boolean isAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class PermissionActivity extends Activity {
        private PermissionCallback callback;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Takes the callback and clears the static slot, so a later request cannot reuse it
            // and the slot does not keep it alive.
            callback = pendingCallback;
            pendingCallback = null;
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Ignores grantResults and checks the whole list again, which also copes with the
            // empty result an interrupted request returns.
            check();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Returning from the settings page gives no useful result code, so the permissions are
            // read again instead.
            check();
        }

        private void check() {
            if (isAllGranted(this, getIntent().getStringArrayExtra("permissions"))) {
                finish();
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            final MessageDialog dialog = new MessageDialog(this, getIntent().getStringExtra("title"),
                    getIntent().getStringExtra("message"));
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the check that runs when the settings page returns
                    // builds a fresh dialog instead of leaving this one behind.
                    dialog.dismiss();
                    startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)), 1);
                }
            });
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    finish();
                }
            });
            dialog.show();
        }
    }
}
