/*
 * Requests Android runtime permissions and reports the outcome through one PermissionCallback.
 * requestPermissions sorts the missing permissions and takes one of three paths: a rationale
 * dialog, a dialog leading to the app's settings page (used when a permission was asked before and
 * no rationale applies), or a direct system request with code 100. Permissions that have been
 * asked are recorded in a private SharedPreferences file named after the package.
 * onRequestPermissionsResult repeats the sorting when the request fails. allPermissionsGranted
 * rechecks after the settings screen closes and calls onGranted when everything is granted. The
 * pending list and the callback belong to the most recent requestPermissions call.
 */
package com.lanrovex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.libwork.libcommon.ResultCallback;
import com.lanrovex.utils.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AdsBaseActivity {

    /**
     * Permissions found missing by the latest requestPermissions call; it stays null until that
     * first call, and all of the result handlers reuse it.
     */
    private List<String> pendingPermissions;
    private PermissionCallback permissionCallback;
    private SharedPreferences permissionPrefs;
    /**
     * Set when the settings page is opened; cleared by whichever of onActivityResult with code 101
     * or onPostResume runs first.
     */
    private boolean returnedFromSettings = false;
    private   boolean needsPermissionRequest = false;
    private   boolean settingsRedirectNeeded = false;
    /**
     * The last missing permission for which the system wants a rationale; an empty string means
     * none.
     */
    private  String rationalePermission = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The preference file name includes the package name, so each app build keeps its own
        // record of which permissions it has asked for.
        String PERMISSION_STATUS_SHAREPREF = "permissionStatus"+getApplicationContext().getPackageName();
        permissionPrefs = getSharedPreferences(PERMISSION_STATUS_SHAREPREF, MODE_PRIVATE);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }




    public void requestPermissions(final List<String> permissions,
                                   final PermissionCallback callback) {
        // All decision state is reset, so a new call replaces the list and callback of any earlier
        // call.
        pendingPermissions = new ArrayList<>();
        permissionCallback = callback;
        needsPermissionRequest = false;
        rationalePermission = "";
        settingsRedirectNeeded = false;


            // Below Android M, permissions are granted at install time, so the callback succeeds
            // without any check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.size(); i++) {
                    if (ContextCompat.checkSelfPermission(this,
                            permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                        needsPermissionRequest = true;

                        pendingPermissions.add(permissions.get(i));
                        // A permission needing a rationale is remembered. Otherwise, one already
                        // recorded as asked marks the settings redirect as needed.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, permissions.get(i))) {
                            rationalePermission = permissions.get(i);
                        } else {
                            boolean alreadyRequested = permissionPrefs
                                    .getBoolean(
                                            permissions.get(i), false);
                            if (alreadyRequested) {
                                settingsRedirectNeeded = true;
                            }
                        }
                    }
                }

                // A rationale takes priority: with one missing permission needing a rationale and
                // another previously asked, the rationale dialog is shown, not the settings
                // redirect.
                if (rationalePermission.length() > 0) {
                    settingsRedirectNeeded = false;
                }

                if (needsPermissionRequest) {

                    if (rationalePermission.length() > 0) {
                        PermissionDialog.show(this, getAdHelper(), rationalePermission,
                                new ResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean accepted, String... params) {
                                        if (accepted != null && accepted) {
                                            ActivityCompat.requestPermissions(
                                                    PermissionActivity.this,
                                                    pendingPermissions
                                                            .toArray(new String[pendingPermissions
                                                                    .size()]), 100);
                                        } else {
                                            if (permissionCallback != null) {
                                                permissionCallback.onDenied();
                                            }
                                        }
                                    }
                                });

                    } else if (settingsRedirectNeeded) {
                        PermissionDialog.show(this, getAdHelper(), "",
                                new ResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean accepted, String... params) {
                                        if (accepted != null && accepted) {
                                            returnedFromSettings = true;
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package",
                                                    getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 101);
                                            Toast.makeText(getBaseContext(), "Go to Permissions and Grant all the permissions", Toast.LENGTH_LONG).show();

                                        } else {
                                            if (permissionCallback != null) {
                                                permissionCallback.onDenied();
                                            }
                                        }
                                    }
                                });

                    } else {
                        ActivityCompat.requestPermissions(PermissionActivity.this,
                                pendingPermissions.toArray(new String[pendingPermissions
                                        .size()]), 100);
                    }

                    // Every pending permission is recorded as asked, whichever path was taken, so
                    // a later call sees it as previously requested.
                    SharedPreferences.Editor editor = permissionPrefs.edit();
                    for (int j = 0; j < pendingPermissions.size(); j++) {
                        editor.putBoolean(pendingPermissions.get(j), true);
                    }
                    editor.apply();
                } else {
                    if (permissionCallback != null) {
                        permissionCallback.onGranted();
                    }
                }

            } else {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
            }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only results for request code 100 are handled; other codes are passed to super alone.
        if (requestCode == 100) {
            // allPermissionsGranted fires onGranted itself when it returns true, so this branch
            // needs no body. An empty grantResults, such as an interrupted request, goes to the
            // else branch.
            if (grantResults.length > 0
                    && allPermissionsGranted()) {

            } else {
                // The flags are rebuilt from the current grant state of the pending permissions,
                // using the same rules as in requestPermissions.
                needsPermissionRequest = false;
                rationalePermission = "";
                settingsRedirectNeeded = false;
                for (int i = 0; i < pendingPermissions.size(); i++) {
                    if (ActivityCompat.checkSelfPermission(this,
                            pendingPermissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                        needsPermissionRequest = true;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this, pendingPermissions.get(i))) {
                            rationalePermission = pendingPermissions.get(i);
                        } else {
                            boolean alreadyRequested = permissionPrefs
                                    .getBoolean(
                                            pendingPermissions.get(i), false);

                            if (alreadyRequested) {
                                settingsRedirectNeeded = true;
                            }
                        }
                    }
                }

                if (rationalePermission.length() > 0) {
                    PermissionDialog.show(this, getAdHelper(), rationalePermission,
                            new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean accepted, String... params) {
                                    if (accepted != null && accepted) {
                                        ActivityCompat
                                                .requestPermissions(
                                                        PermissionActivity.this,
                                                        pendingPermissions
                                                                .toArray(new String[pendingPermissions
                                                                        .size()]),
                                                        100);
                                    } else {
                                        if(permissionCallback!=null){
                                            permissionCallback.onDenied();
                                        }
                                    }
                                }
                            });

                } else if (settingsRedirectNeeded) {
                    PermissionDialog.show(this, getAdHelper(), "",
                            new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean accepted, String... params) {
                                    if (accepted != null && accepted) {
                                        returnedFromSettings = true;
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package",
                                                getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, 101);
                                        Toast.makeText(getBaseContext(), "Go to Permissions and Grant all the permissions", Toast.LENGTH_LONG).show();

                                    } else {
                                        if(permissionCallback!=null){
                                            permissionCallback.onDenied();
                                        }
                                    }
                                }
                            });

                } else {
                    // When a permission is still missing but needs neither a rationale nor a
                    // settings redirect, the request is treated as refused.
                    if(permissionCallback!=null){
                        permissionCallback.onDenied();
                    }
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After the settings page returns, the grant state is checked again; onGranted fires only
        // if everything is now granted, and no callback fires when a permission is still missing.
        if (requestCode == 101) {
            returnedFromSettings = false;
            allPermissionsGranted();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Only when the settings screen gave no result: the check runs once.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            allPermissionsGranted();
        }
    }

    /**
     * Returns true without firing any callback when no request has been made yet. Otherwise it
     * stops at the first missing permission, and every call that finds all of them granted fires
     * onGranted again.
     */
    public boolean allPermissionsGranted() {
        boolean all = true;
        if (pendingPermissions != null) {
            for (int i = 0; i < pendingPermissions.size(); i++) {
                if (ActivityCompat.checkSelfPermission(this, pendingPermissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                    break;
                }
            }
            if (all) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
            }
        }

        return all;
    }

    /**
     * Exactly one of the two methods is called for each path through the flow that ends. onDenied
     * is called after a refused dialog or a failed request; onGranted is called when nothing is
     * missing or when a recheck finds every permission granted.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

}
