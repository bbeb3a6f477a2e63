package com.pritatix.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.view.PermissionConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Run-time permissions: a tip before asking, the request itself, and the permission groups
 * (keys of assets/permissions.json) that the manifest asks for.
 */
public class PermissionUtil {
    /**
     * The single key of the map that showPrivacyPermissionTip delivers.
     */
    public static final String AGREE = "AGREE";

    /** Permissions that requestPermission asks for, by index. */
    private static final String[] REQUEST_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /** Dangerous permissions and their group keys in permissions.json. */
    private static final String[][] GROUPS = {
            {Manifest.permission.READ_PHONE_STATE, "PHONE"},
            {Manifest.permission.READ_EXTERNAL_STORAGE, "STORAGE"},
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, "STORAGE"},
    };

    /**
     * State of the one pending request. A new requestPermission call replaces it, so only the
     * latest request's callbacks can ever run.
     */
    private static int sRequestCode;
    private static String sDeniedMsg;
    private static PermissionGrant sGrant;
    private static PermissionDenied sDenied;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public interface PermissionDenied {
        /**
         * @return true to show the request's message to the user
         */
        boolean onPermissionDenied(int requestCode);
    }

    public static void showPrivacyPermissionTip(Activity activity, String[] permissions,
                                                Callable<Map<String, String[]>> callable) {
        // The explanation text comes from the string resource lt_request_permission_msg, looked up
        // through ResUtil.
        showPrivacyPermissionTip(activity, ResUtil.getString(activity, "lt_request_permission_msg"),
                permissions, callable);
    }

    /**
     * Explains msg before the permissions not yet granted are asked for. The callback gets
     * {AGREE: the permissions to request}, empty when the user declines; with all of them
     * already granted it gets them at once.
     */
    public static void showPrivacyPermissionTip(Activity activity, String msg, final String[] permissions,
                                                final Callable<Map<String, String[]>> callable) {
        final List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // When nothing is missing, the whole input array is returned rather than the empty list,
        // and no dialog appears. An empty input array also lands here.
        if (needed.isEmpty()) {
            agree(callable, permissions);
            return;
        }
        PermissionConfirmDialog dialog = new PermissionConfirmDialog(activity);
        dialog.setIcon(null);
        dialog.setTitle(null);
        dialog.setMsg(msg);
        dialog.setListener(new PermissionConfirmDialog.PermissionTipListener() {
            @Override
            public void confirm() {
                // Confirm returns only the missing permissions: asking for A and B with A already
                // granted gives {AGREE: [B]}.
                agree(callable, needed.toArray(new String[0]));
            }

            @Override
            public void cancel() {
                // Cancel still calls back, with an empty array under AGREE, so a caller waiting on
                // the tip always gets an answer.
                agree(callable, new String[0]);
            }
        });
        dialog.show();
    }

    private static void agree(Callable<Map<String, String[]>> callable, String[] permissions) {
        if (callable != null) {
            Map<String, String[]> result = new HashMap<>();
            result.put(AGREE, permissions);
            callable.call(result);
        }
    }

    /**
     * Asks for REQUEST_PERMISSIONS[permissionIndex]; the answer arrives through
     * onRequestPermissionsResult with the same requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode, String deniedMsg, int permissionIndex,
                                         PermissionGrant grant, PermissionDenied denied) {
        // Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
        String permission = REQUEST_PERMISSIONS[permissionIndex];
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // When the permission is already granted, grant runs at once on this thread and
            // nothing is stored, so no result call follows.
            grant.onPermissionGranted(requestCode);
            return;
        }
        sRequestCode = requestCode;
        sDeniedMsg = deniedMsg;
        sGrant = grant;
        sDenied = denied;
        // The system's answer reaches the activity's onRequestPermissionsResult, which must pass
        // it on to the method below.
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Results for another request code, or arriving after this request was handled, are
        // ignored.
        if (requestCode != sRequestCode || sGrant == null) {
            return;
        }
        // The callbacks are copied and cleared before they run. A repeated result then can't fire
        // them twice, and a callback that starts a new request keeps its new state.
        PermissionGrant grant = sGrant;
        PermissionDenied denied = sDenied;
        sGrant = null;
        sDenied = null;
        // Only the first result is read, which matches the single-permission request. An empty
        // array, as for an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else if (denied.onPermissionDenied(requestCode)) {
            Toast.makeText(activity, sDeniedMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public static String readJsonFile(String asset, Context context) {
        try {
            // Reads the asset as UTF-8 and closes it; a missing asset gives null.
            return FileUtil.readText(context.getAssets().open(asset));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The group keys of the dangerous permissions the manifest asks for, comma-separated.
     */
    public static String getDangerousPermissions(Context context) {
        // The LinkedHashSet keeps manifest order and drops repeats. Both storage permissions map
        // to STORAGE, so a manifest with all three gives "PHONE,STORAGE".
        Set<String> keys = new LinkedHashSet<>();
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // If the manifest requests no permissions, the array is null; the resulting exception
            // is caught and the result is "".
            for (String permission : requested) {
                for (String[] group : GROUPS) {
                    if (group[0].equals(permission)) {
                        keys.add(group[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.join(",", keys);
    }
}
