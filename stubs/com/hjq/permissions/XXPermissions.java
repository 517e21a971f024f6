/*
 * Stand-in for the runtime-permission library (not served by any registry): checks each
 * permission, asks the platform for the missing ones (all-files access through its settings
 * page), then reports what was granted and denied.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger requests = new AtomicInteger();
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * Nothing here checks the manifest, whereas the permission library, in a debuggable app,
     * throws when an asked permission is not declared there.
     */
    public void request(OnPermissionCallback callback) {
        List<String> runtime = new ArrayList<>(permissions);
        if (runtime.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE) && !isGranted(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            launch(new ActivityResultContracts.StartActivityForResult(), settingsIntent(activity, true), result -> request(runtime, callback));
        } else {
            request(runtime, callback);
        }
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            boolean granted = Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(name) && Build.VERSION.SDK_INT >= 30
                    ? Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the settings page where the user can grant what was denied.
     */
    public static void startPermissionActivity(Activity activity, List<String> denied) {
        activity.startActivity(settingsIntent(activity, denied.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)));
    }

    private static Intent settingsIntent(Activity activity, boolean allFilesAccess) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        return allFilesAccess && Build.VERSION.SDK_INT >= 30
                ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    private void request(List<String> runtime, OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String name : runtime) {
            if (!isGranted(activity, name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            report(callback);
        } else {
            launch(new ActivityResultContracts.RequestMultiplePermissions(), missing.toArray(new String[0]), result -> report(callback));
        }
    }

    private void report(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (String name : permissions) {
            if (isGranted(activity, name)) {
                granted.add(name);
            } else {
                denied.add(name);
                neverAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, neverAskAgain);
        }
    }

    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        ActivityResultLauncher<I>[] launcher = new ActivityResultLauncher[1];
        // This cast throws for an Activity that is not a ComponentActivity, while the permission
        // library can ask from any Activity.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry()
                .register("permission#" + requests.incrementAndGet(), contract, result -> {
                    launcher[0].unregister();
                    callback.onActivityResult(result);
                });
        launcher[0].launch(input);
    }
}
