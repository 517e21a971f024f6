/*
 * Requests runtime permissions through XXPermissions and calls the caller's PermissionCallback
 * only when every requested permission was granted. A partial grant or a denial instead shows a
 * dialog that offers to open the permission settings page. The anonymous callback's handled flag
 * limits that to one dialog per request.
 */
package com.video.edit.jone.media;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... strArr) {
        XXPermissions.with(activity).permission(strArr).request(new OnPermissionCallback() {
            // Both callbacks of this one request share the flag, so a partial grant followed by a
            // denial still shows only one dialog.
            boolean handled = false;

            @Override
            public void onGranted(List<String> list, boolean allGranted) {
                // A null callback is allowed; a full grant then does nothing.
                if (allGranted) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else if (!handled) {
                    showPermissionDialog(activity, list);
                    handled = true;
                }
            }

            @Override
            public void onDenied(List<String> list, boolean neverAskAgain) {
                if (!handled) {
                    showPermissionDialog(activity, list);
                    handled = true;
                }
            }
        });
    }

    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        builder.addAction("否", (dialog, which) -> dialog.dismiss());
        // The positive action dismisses the dialog first, then opens the settings page for the
        // permissions list passed in.
        builder.addAction("是", (dialog, which) -> {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        builder.show();
    }
}
