// Stand-in for the qrcodedemo scanner module's PermissionsHelper: asks for runtime permissions and,
// on a denial, offers the app's settings page.
package com.android.qrcodedemo.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHelper {

    private static final int REQUEST_PERMISSIONS = 0x7A01;
    private static final int REQUEST_SETTINGS = 0x7A02;

    private final String[] mPermissions;
    private OnPermissionsResult mPermissionsResult;

    private PermissionsHelper(List<String> permissions) {
        mPermissions = permissions.toArray(new String[0]);
    }

    public void setPermissionsResult(OnPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
    }

    /** Asks for the permissions not yet granted; if there are none, all are granted at once. */
    public void requestPermissions(Activity activity) {
        List<String> denied = deniedPermissions(activity);
        if (denied.isEmpty()) {
            mPermissionsResult.allPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /** The answer to requestPermissions: all granted, or else the settings page is offered. */
    public void requestPermissionsResult(Activity activity, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mPermissionsResult.allPermissionGranted();
        } else {
            showSettingsDialog(activity);
        }
    }

    /** Back from the settings page: checks the permissions again. */
    public void activityResult(Activity activity, int requestCode) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        if (deniedPermissions(activity).isEmpty()) {
            mPermissionsResult.allPermissionGranted();
        } else {
            mPermissionsResult.cancelToSettings();
        }
    }

    private List<String> deniedPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("缺少必要的权限，请到设置中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_SETTINGS);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPermissionsResult.cancelToSettings();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mPermissionsResult.cancelToSettings();
                    }
                })
                .show();
    }

    public interface OnPermissionsResult {
        void allPermissionGranted();

        void cancelToSettings();
    }

    public static class Builder {

        private final List<String> mPermissions = new ArrayList<>();

        public Builder camera() {
            mPermissions.add(Manifest.permission.CAMERA);
            return this;
        }

        public Builder readContacts() {
            mPermissions.add(Manifest.permission.READ_CONTACTS);
            return this;
        }

        public Builder writeExternalStorage() {
            mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return this;
        }

        // 'bulid' is the name the app calls.
        public PermissionsHelper bulid() {
            return new PermissionsHelper(mPermissions);
        }
    }
}
