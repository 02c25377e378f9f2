/*
 * A check* method or reqPermission drops permissions already held. If none are missing, it calls
 * back at once; otherwise it adds a headless RequestFragment, which asks the system in onCreate.
 * In onRequestPermissionsResult the fragment removes itself, then reports either success or the
 * first refused permission. The grant callback receives every requested name joined by commas,
 * while the denial callback receives one name. Listeners live only in the fragment's fields, so a
 * recreated fragment reports nothing.
 */
package com.jaldevo.lib.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已授权时立即回调 permissionHasGranted，否则通过一个不可见的 Fragment 向系统申请，
 * 全部授权后回调 permissionHasGranted，有被拒绝的则回调 permissionHasDenied（可为 null）。
 * Android 11 起存储写权限不再由系统授予（分区存储），Android 13 起读权限同样如此，这两项在这些版本上视为已授权。
 */
public final class PermissionMgr {

    public interface PermissionGrantListener {
        void permissionHasGranted(String permission);
    }

    public interface PermissionDeniedListener {
        void permissionHasDenied(String permission);
    }

    private static final String FRAGMENT_TAG = "PermissionMgr";

    private PermissionMgr() {
    }

    public static void checkCallPhonePermission(Activity activity, PermissionGrantListener grantListener) {
        // These helpers pass no denial listener, so a refusal only shows the rationale toast.
        reqPermission(activity, "请在设置中开启拨打电话权限", grantListener, null, Manifest.permission.CALL_PHONE);
    }

    public static void checkSMSPermission(Activity activity, PermissionGrantListener grantListener) {
        reqPermission(activity, "请在设置中开启短信权限", grantListener, null, Manifest.permission.SEND_SMS);
    }

    public static void checkSDcardPermission(Activity activity, PermissionGrantListener grantListener) {
        reqPermission(activity, "请在设置中开启存储权限", grantListener, null,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void checkLocationPermission(Activity activity, PermissionGrantListener grantListener) {
        reqPermission(activity, "请在设置中开启定位权限", grantListener, null,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void checkCameraPermission(Activity activity, PermissionGrantListener grantListener) {
        reqPermission(activity, "请在设置中开启相机权限", grantListener, null, Manifest.permission.CAMERA);
    }

    /**
     * @param rationale 被拒绝时提示的文字，null 或空串不提示
     */
    public static void reqPermission(Activity activity, String rationale, PermissionGrantListener grantListener,
                                     PermissionDeniedListener deniedListener, String... permissions) {
        // A null activity ends the call with no callback of either kind.
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (grantListener != null) {
                // Receives every requested name, not just the missing ones. For example, the
                // location check passes
                // "android.permission.ACCESS_FINE_LOCATION,android.permission.ACCESS_COARSE_LOCATION".
                grantListener.permissionHasGranted(TextUtils.join(",", permissions));
            }
            return;
        }
        // Only a FragmentActivity can host the request fragment. Any other activity is treated as
        // a refusal of the first missing permission, and no system prompt is shown.
        if (!(activity instanceof FragmentActivity)) {
            denied(rationale, deniedListener, missing.get(0));
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // After the state is saved, a fragment transaction is not allowed here, so the request is
        // dropped and neither listener is called.
        if (fm.isStateSaved()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.setRequest(missing.toArray(new String[0]), rationale, grantListener, deniedListener,
                TextUtils.join(",", permissions));
        // Added without a container, so it has no UI. Every request uses the same tag, so
        // overlapping requests can add several fragments at once.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static boolean isGranted(Activity activity, String permission) {
        // From API 30, write storage always counts as held, and from API 33 read storage does too.
        // On API 33 and later, checkSDcardPermission therefore calls back at once without a
        // prompt.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void denied(String rationale, PermissionDeniedListener deniedListener, String permission) {
        // The toast appears only for a non-empty rationale; the listener is called either way.
        if (!TextUtils.isEmpty(rationale)) {
            ToastUtil.showCenterToast(rationale);
        }
        if (deniedListener != null) {
            deniedListener.permissionHasDenied(permission);
        }
    }

    /**
     * 不可见的 Fragment，接收系统的权限申请结果后移除自身。
     */
    public static class RequestFragment extends Fragment {
        /**
         * The fragment ignores results carrying any other request code.
         */
        private static final int REQUEST_CODE = 0x5a;
        private String[] permissions;
        private String rationale;
        private String grantedName;
        private PermissionGrantListener grantListener;
        private PermissionDeniedListener deniedListener;
        /**
         * Keeps the system prompt from being raised twice if onCreate runs again on this same
         * instance.
         */
        private boolean requested;

        void setRequest(String[] permissions, String rationale, PermissionGrantListener grantListener,
                        PermissionDeniedListener deniedListener, String grantedName) {
            this.permissions = permissions;
            this.rationale = rationale;
            this.grantListener = grantListener;
            this.deniedListener = deniedListener;
            this.grantedName = grantedName;
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the framework never had setRequest called, so permissions is
            // null. It removes itself, and neither listener hears anything.
            if (permissions == null) {
                // 进程被回收后重建，回调已丢失
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (!requested) {
                requested = true;
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, perms, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            String deniedPermission = null;
            for (int i = 0; i < perms.length; i++) {
                // The first refusal in the system's order wins. A grantResults array shorter than
                // perms also counts as a refusal; for example, perms [fine, coarse] with results
                // [granted, denied] reports coarse.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermission = perms[i];
                    break;
                }
            }
            // An empty result, which happens when the request is interrupted, counts as a refusal
            // of the first permission this fragment asked for, or of "" if it asked for none.
            if (perms.length == 0) {
                deniedPermission = permissions.length > 0 ? permissions[0] : "";
            }
            // The fragment removes itself before calling back, and only while still attached, so a
            // callback that starts a new request does not find the old fragment still there.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // Null means every result was granted. grantedName then also lists permissions that
            // were already held before this request.
            if (deniedPermission == null) {
                if (grantListener != null) {
                    grantListener.permissionHasGranted(grantedName);
                }
            } else {
                denied(rationale, deniedListener, deniedPermission);
            }
        }
    }
}
