/*
 * Runs permission flows for an Activity through the library's request chains: a basic set, an
 * overlay step that leads into it, storage with camera, audio, and single-permission wrappers.
 * Each request registers two callbacks. The first checks the returned list against a required set
 * and calls GrantedCallback on a match; the second, and any shortfall, go to a recheck that
 * decides whether to show a non-cancelable WebAlertDialog. That dialog's positive button either
 * opens settings with a request code for its flow or, in the basic and audio flows, issues the
 * same request again, so those flows can repeat until the user cancels. The class keeps no state
 * beyond TAG, and API-level checks inside each step keep the request, the result check and the
 * message on matching permission sets.
 */
package com.zentafen.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.yanzhenjie.permission.b_2;
import com.zentafen.R;
import com.zentafen.libs.utils.ActionThrottle;
import com.zentafen.ui.view.WebAlertDialog;

import java.util.List;

/**
 * 基于 yanzhenjie Permission 库的权限请求工具类。
 * <p>
 * 异常统一吞掉并打印 stack, 避免权限请求导致崩溃。
 */
public class PermissionHelper {

    public static final String TAG = "e";

    // =====================================================================
    // 基础权限请求
    // =====================================================================

    public static void requestBasicPermissions(final Activity activity,
                                               final GrantedCallback onGranted,
                                               final boolean alwaysShowRationale) {
        // Every callback below passes failures to recheckBasicPermissions, whose dialog can call
        // this method again, so this method both starts the basic flow and restarts it.
        try {
            // This boundary must match the ones in isBasicGranted, recheckBasicPermissions and
            // showBasicRationale, since each assumes phone state was asked for exactly when
            // SDK_INT is at most P.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // API 28 及以下: 额外请求 phone state
                b_2.a(activity).a()
                        .a(com.yanzhenjie.permission.e.e.a_2.j, getBasicPermissions(),
                                new String[]{Manifest.permission.READ_PHONE_STATE})
                        .a(data -> handleBasicResultPre29(onGranted, activity, alwaysShowRationale, data))
                        .b(data -> retryBasicPermissionsPre29(activity, onGranted, alwaysShowRationale, data))
                        .l_();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // API 29+: 无 phone state
                b_2.a(activity).a()
                        .a(com.yanzhenjie.permission.e.e.a_2.j, getBasicPermissions())
                        .a(data -> handleBasicResult29Plus(onGranted, activity, alwaysShowRationale, data))
                        .b(data -> retryBasicPermissions29Plus(activity, onGranted, alwaysShowRationale, data))
                        .l_();
            } else {
                // 不可达分支
                b_2.a(activity).a()
                        .a(com.yanzhenjie.permission.e.e.a_2.j, getBasicPermissions())
                        .a(data -> handleBasicResultLegacy(onGranted, activity, alwaysShowRationale, data))
                        .b(data -> retryBasicPermissionsLegacy(activity, onGranted, alwaysShowRationale, data))
                        .l_();
            }
        } catch (Exception e) {
            // Exceptions from building or launching the request are only printed; the caller then
            // gets no callback at all.
            e.printStackTrace();
        }
    }

    /**
     * First-callback handler. For example, on API 28 a list holding storage, fine and coarse
     * location but not READ_PHONE_STATE fails isBasicGranted and goes to the recheck instead of
     * onGranted.
     */
    private static void handleBasicResultPre29(GrantedCallback onGranted, Activity activity,
                                               boolean alwaysShowRationale, List<String> data) {
        if (isBasicGranted(data)) {
            if (onGranted != null) onGranted.onGranted();
        } else {
            recheckBasicPermissions(activity, onGranted, data, alwaysShowRationale);
        }
    }

    /**
     * Second-callback handler: it never inspects the list and always hands it to the recheck,
     * which builds the dialog message from it.
     */
    private static void retryBasicPermissionsPre29(Activity activity, GrantedCallback onGranted,
                                                    boolean alwaysShowRationale, List<String> data) {
        recheckBasicPermissions(activity, onGranted, data, alwaysShowRationale);
    }

    /**
     * Same logic as the pre-29 handler. isBasicGranted reads SDK_INT itself, so here it requires
     * ACCESS_BACKGROUND_LOCATION instead of phone state.
     */
    private static void handleBasicResult29Plus(GrantedCallback onGranted, Activity activity,
                                                 boolean alwaysShowRationale, List<String> data) {
        if (isBasicGranted(data)) {
            if (onGranted != null) onGranted.onGranted();
        } else {
            recheckBasicPermissions(activity, onGranted, data, alwaysShowRationale);
        }
    }

    private static void retryBasicPermissions29Plus(Activity activity, GrantedCallback onGranted,
                                                     boolean alwaysShowRationale, List<String> data) {
        recheckBasicPermissions(activity, onGranted, data, alwaysShowRationale);
    }

    private static void handleBasicResultLegacy(GrantedCallback onGranted, Activity activity,
                                                 boolean alwaysShowRationale, List<String> data) {
        if (isBasicGranted(data)) {
            if (onGranted != null) onGranted.onGranted();
        } else {
            recheckBasicPermissions(activity, onGranted, data, alwaysShowRationale);
        }
    }

    private static void retryBasicPermissionsLegacy(Activity activity, GrantedCallback onGranted,
                                                     boolean alwaysShowRationale, List<String> data) {
        recheckBasicPermissions(activity, onGranted, data, alwaysShowRationale);
    }

    // =====================================================================
    // 悬浮窗权限
    // =====================================================================

    public static void requestOverlayPermission(final Activity activity, final boolean finishAfter) {
        // This check sits before the try, so when it is true the method returns before even the
        // finishAfter shortcut runs.
        if (ActionThrottle.isTooFrequent(2000)) return;
        try {
            // With finishAfter false the overlay dialog is skipped entirely and only the basic
            // request runs, with no granted callback and with the rationale gated by the library
            // checks.
            if (!finishAfter) {
                requestBasicPermissions(activity, null, false);
                return;
            }
            // OverlayPermissionDialog supplies the rationale for this chain. Both outcome
            // callbacks lead into the basic request, so when finishAfter is true the overlay step
            // always comes first.
            b_2.a(activity).b()
                    .a(new OverlayPermissionDialog())
                    .a(v -> finishAfterOverlayGranted(activity, v))
                    .b(v -> finishAfterOverlayDenied(activity, v))
                    .f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes null and false, so after the basic flow nothing is notified and the cancel button in
     * its rationale never finishes the activity.
     */
    private static void finishAfterOverlayGranted(Activity activity, Void data) {
        requestBasicPermissions(activity, null, false);
    }

    // denied 仍会进一步走 basic 权限复检, 和 granted 行为完全一致
    private static void finishAfterOverlayDenied(Activity activity, Void data) {
        requestBasicPermissions(activity, null, false);
    }

    // =====================================================================
    // 基础权限辅助: 重新判断结果 + 展示 rationale
    // =====================================================================

    private static String buildBasicDeniedMessage(Activity activity, List<String> permissions) {
        // Message pieces are joined with CRLF, and each is added only when the list holds its
        // permissions. Example on API 31: storage, fine, coarse and background location with no
        // phone state gives the storage text, CRLF, then the location text.
        String content = "";
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            content = activity.getResources().getString(R.string.permission_dialog_ellipsis_content_storage_denide);
        }

        // Up to API 30, fine plus coarse location is enough for the location line; above that the
        // list must also contain ACCESS_BACKGROUND_LOCATION.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                    && permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (content.length() > 0) content += "\r\n";
                content += activity.getResources().getString(R.string.permission_dialog_ellipsis_content_location_denide);
            }
        } else {
            if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                    && permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                if (content.length() > 0) content += "\r\n";
                content += activity.getResources().getString(R.string.permission_dialog_ellipsis_content_location_denide);
            }
        }

        // This check ignores the API level: any list containing READ_PHONE_STATE adds the
        // phone-state line.
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            if (content.length() > 0) content += "\r\n";
            content += activity.getResources().getString(R.string.permission_dialog_ellipsis_content_phone_state_denide);
        }

        // content 为空时使用默认提示
        if (content.length() == 0) {
            // Fallback for a list that matched none of the checks above, such as an empty one: the
            // result is the location text, CRLF, then the permission_dialog_ok text.
            content += activity.getResources().getString(R.string.permission_dialog_ellipsis_content_location_denide);
            if (content.length() > 0) content += "\r\n";
            content += activity.getResources().getString(R.string.permission_dialog_ok);
        }
        return content;
    }

    /**
     * Stands between a failed result and the rationale dialog. With alwaysShowRationale false, the
     * dialog appears only when every b_2.a check below returns true; otherwise the flow ends
     * silently with no callback.
     */
    private static void recheckBasicPermissions(final Activity activity,
                                                 final GrantedCallback onGranted,
                                                 final List<String> permissions,
                                                 final boolean alwaysShowRationale) {
        if (!alwaysShowRationale) {
            boolean show;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // The pre-29 gate adds a check on READ_PHONE_STATE, matching the extra permission
                // in the pre-29 request.
                show = b_2.a(activity, new String[]{Manifest.permission.READ_PHONE_STATE})
                        && b_2.a(activity, getBasicPermissions())
                        && b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j);
            } else {
                show = b_2.a(activity, getBasicPermissions())
                        && b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j);
            }
            if (!show) return;
        }
        // The message is built from the same list the callback received, so it names only what
        // that list contains.
        showBasicRationale(activity, buildBasicDeniedMessage(activity, permissions),
                onGranted, permissions, alwaysShowRationale);
    }

    /**
     * Returns false for null. The required set depends on the API level: storage, fine and coarse
     * location, plus READ_PHONE_STATE up to API 28 or ACCESS_BACKGROUND_LOCATION from API 29.
     */
    private static boolean isBasicGranted(List<String> permissions) {
        boolean granted;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            granted = permissions != null
                    && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                    && permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && permissions.contains(Manifest.permission.READ_PHONE_STATE);
        } else {
            granted = permissions != null
                    && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                    && permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return granted;
    }

    /**
     * The positive button reruns the recheck's library checks at click time, after the dialog has
     * been showing, so its choice between settings and a new request can differ from the gate that
     * opened the dialog.
     */
    private static void showBasicRationale(final Activity activity,
                                            final String message,
                                            final GrantedCallback onGranted,
                                            final List<String> permissions,
                                            final boolean alwaysShowRationale) {
        try {
            WebAlertDialog dialog = new WebAlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_dialog_setting, (d, w) -> {
                        // When the checks still pass, request code 2 opens settings and the return
                        // skips the new request. Otherwise the basic request starts again with the
                        // same callback and flag, which can bring this dialog back.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            if (b_2.a(activity, new String[]{Manifest.permission.READ_PHONE_STATE})
                                    && b_2.a(activity, getBasicPermissions())
                                    && b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j)) {
                                openSettingsForResult(activity, 2);
                                return;
                            }
                        } else if (b_2.a(activity, getBasicPermissions())
                                && b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j)) {
                            openSettingsForResult(activity, 2);
                            return;
                        }
                        // 否则重新发起权限请求
                        requestBasicPermissions(activity, onGranted, alwaysShowRationale);
                    })
                    .setNegativeButton(R.string.permission_dialog_cancle, (d, w) -> {
                        // 取消时按需关闭当前 Activity
                        finishIfAlive(activity, alwaysShowRationale);
                    })
                    .create();
            // Failures while building or showing the dialog are printed, and the flow stops
            // without notifying onGranted.
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // =====================================================================
    // 存储 + 相机
    // =====================================================================

    public static void requestStorageCamera(final Activity activity,
                                             final GrantedCallback onGranted,
                                             final DeniedCallback onDenied) {
        // Unlike the other flows, this one takes a DeniedCallback and calls it before any
        // rationale logic, so the caller hears of a shortfall even when no dialog follows.
        try {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            b_2.a(activity).a()
                    .a(permissions)
                    .a(data -> handleStorageCameraResult(onGranted, onDenied, activity, data))
                    .b(data -> handleStorageCameraDenied(onDenied, activity, onGranted, data))
                    .l_();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a list with storage and camera entries calls onGranted; a list missing CAMERA calls
     * onDenied first, then the recheck.
     */
    private static void handleStorageCameraResult(GrantedCallback onGranted,
                                                   DeniedCallback onDenied,
                                                   Activity activity,
                                                   List<String> data) {
        if (isStorageCameraGranted(data)) {
            if (onGranted != null) onGranted.onGranted();
        } else {
            if (onDenied != null) onDenied.onDenied();
            recheckStorageCamera(activity, onGranted, data);
        }
    }

    /**
     * Second callback: onDenied fires unconditionally, then the recheck decides on the dialog.
     */
    private static void handleStorageCameraDenied(DeniedCallback onDenied, Activity activity,
                                                   GrantedCallback onGranted, List<String> data) {
        if (onDenied != null) onDenied.onDenied();
        recheckStorageCamera(activity, onGranted, data);
    }

    /**
     * Returns false for null; WRITE_EXTERNAL_STORAGE is requested but not required by this check.
     */
    private static boolean isStorageCameraGranted(List<String> permissions) {
        return permissions != null
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.CAMERA);
    }

    private static void recheckStorageCamera(Activity activity, GrantedCallback onGranted,
                                              List<String> permissions) {
        // Shows the rationale only when both b_2.a checks return true; this flow has no flag that
        // forces the dialog.
        if (!b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.b)
                || !b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j)) {
            return;
        }
        showStorageCameraRationale(activity, buildStorageCameraMessage(activity, permissions));
    }

    /**
     * Unlike the basic message there is no fallback, so a list with neither storage nor camera
     * entries yields an empty message; storage and camera lines are joined with CRLF.
     */
    private static String buildStorageCameraMessage(Activity activity, List<String> permissions) {
        String content = "";
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            content = activity.getResources().getString(R.string.permission_dialog_ellipsis_content_storage_denide);
        }
        if (permissions.contains(Manifest.permission.CAMERA)) {
            if (content.length() > 0) content += "\r\n";
            content += activity.getResources().getString(R.string.permission_dialog_ellipsis_content_camera);
        }
        return content;
    }

    private static void showStorageCameraRationale(final Activity activity, final String message) {
        try {
            WebAlertDialog dialog = new WebAlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_dialog_setting, (d, w) -> {
                        // Opens settings with request code 0 only if both checks still pass;
                        // otherwise the press neither opens settings nor asks again, and the
                        // negative button does nothing either.
                        if (b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.b)
                                && b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j)) {
                            openSettingsForResult(activity, 0);
                        }
                    })
                    .setNegativeButton(R.string.permission_dialog_cancle, (d, w) -> { /* 忽略 */ })
                    .create();
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // =====================================================================
    // 录音
    // =====================================================================

    public static void requestAudioPermission(final Activity activity,
                                               final GrantedCallback onGranted,
                                               final boolean alwaysShowRationale) {
        try {
            // Requests a_2.j and a_2.f; the recheck and the dialog button test the same two
            // arrays.
            b_2.a(activity).a()
                    .a(com.yanzhenjie.permission.e.e.a_2.j, com.yanzhenjie.permission.e.e.a_2.f)
                    .a(data -> handleAudioResult(onGranted, activity, alwaysShowRationale, data))
                    .b(data -> retryAudioPermission(activity, onGranted, alwaysShowRationale, data))
                    .l_();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts as granted only when the list holds READ_EXTERNAL_STORAGE and RECORD_AUDIO; otherwise
     * the recheck runs with the same flag.
     */
    private static void handleAudioResult(GrantedCallback onGranted, Activity activity,
                                           boolean alwaysShowRationale, List<String> data) {
        if (isAudioGranted(data)) {
            if (onGranted != null) onGranted.onGranted();
        } else {
            recheckAudioPermission(activity, onGranted, data, alwaysShowRationale);
        }
    }

    private static void retryAudioPermission(Activity activity, GrantedCallback onGranted,
                                              boolean alwaysShowRationale, List<String> data) {
        recheckAudioPermission(activity, onGranted, data, alwaysShowRationale);
    }

    /**
     * Returns false for null. Example: a list with only RECORD_AUDIO fails, because storage is
     * also required.
     */
    private static boolean isAudioGranted(List<String> permissions) {
        return permissions != null
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.RECORD_AUDIO);
    }

    private static void recheckAudioPermission(Activity activity, GrantedCallback onGranted,
                                                List<String> permissions, boolean alwaysShowRationale) {
        // With alwaysShowRationale true the checks are skipped and the dialog always appears; with
        // false it appears only when both checks pass.
        if (!alwaysShowRationale) {
            if (!b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.f)
                    || !b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j)) {
                return;
            }
        }
        showAudioRationale(activity, buildAudioDeniedMessage(activity, permissions),
                onGranted, permissions, alwaysShowRationale);
    }

    /**
     * No fallback text: a list with neither entry gives an empty message; storage and microphone
     * lines are joined with CRLF.
     */
    private static String buildAudioDeniedMessage(Activity activity, List<String> permissions) {
        String content = "";
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            content = activity.getResources().getString(R.string.permission_dialog_ellipsis_content_storage_denide);
        }
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            if (content.length() > 0) content += "\r\n";
            content += activity.getResources().getString(R.string.permission_dialog_ellipsis_content_micro);
        }
        return content;
    }

    private static void showAudioRationale(final Activity activity,
                                            final String message,
                                            final GrantedCallback onGranted,
                                            final List<String> permissions,
                                            final boolean alwaysShowRationale) {
        try {
            WebAlertDialog dialog = new WebAlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_dialog_setting, (d, w) -> {
                        // Request code 3 marks the audio flow. The else branch asks again with the
                        // same callback and flag, which can loop back to this dialog.
                        if (b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.f)
                                && b_2.a(activity, com.yanzhenjie.permission.e.e.a_2.j)) {
                            openSettingsForResult(activity, 3);
                        } else {
                            requestAudioPermission(activity, onGranted, alwaysShowRationale);
                        }
                    })
                    .setNegativeButton(R.string.permission_dialog_cancle, (d, w) -> {
                        // Callers that pass alwaysShowRationale true leave the screen on cancel;
                        // all others stay.
                        finishIfAlive(activity, alwaysShowRationale);
                    })
                    .create();
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finishes the activity when it is still alive and {@code alwaysShowRationale} is set.
     */
    @SuppressLint("NewApi")
    private static void finishIfAlive(Activity activity, boolean alwaysShowRationale) {
        // Guards against a null activity and against calling finish on one that is already
        // finishing or destroyed.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        if (alwaysShowRationale) {
            activity.finish();
        }
    }

    // =====================================================================
    // 通用权限请求
    // =====================================================================

    /**
     * 请求给定权限: 全部授予时回调 onGranted, 否则按需弹出提示框.
     */
    public static void requestPermissionsWithRationale(final Activity activity,
                                                        final String message,
                                                        final GrantedCallback onGranted,
                                                        final SettingsRationale onRequest,
                                                        String... permissions) {
        // Unlike the other flows, the first callback never checks the list, and the second is the
        // only path to a dialog; nothing asks again.
        try {
            b_2.a(activity).a()
                    .a(permissions)
                    .a(data -> notifyGranted(onGranted, data))
                    .b(data -> handleRationaleResult(activity, message, onRequest, data))
                    .l_();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void notifyGranted(GrantedCallback onGranted, List<String> data) {
        if (onGranted != null) onGranted.onGranted();
    }

    private static void handleRationaleResult(Activity activity, String message,
                                               SettingsRationale onRequest, List<String> data) {
        // The dialog appears only when b_2.a returns true for the received list; otherwise nothing
        // reaches the caller.
        if (b_2.a(activity, data)) {
            showSettingsRationale(activity, message, onRequest);
        }
    }

    /** 弹窗提示, 确认后打开设置页 */
    public static void showSettingsRationale(final Activity activity,
                                              final String message,
                                              final SettingsRationale onRequest) {
        // The positive button opens settings with request code 1 and the negative button does
        // nothing.
        try {
            WebAlertDialog dialog = new WebAlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_dialog_setting, (d, w) ->
                            openSettingsForResult(activity, 1))
                    .setNegativeButton(R.string.permission_dialog_cancle, (d, w) -> { /* 忽略 */ })
                    .create();
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 打开系统设置页, requestCode 为请求码.
     */
    public static void openSettingsForResult(Context context, int requestCode) {
        // Accepts any Context. Codes used in this class: 0 for storage and camera, 1 for the
        // generic rationale, 2 for basic, 3 for audio. Failures are printed, not thrown.
        try {
            b_2.a(context).a().a()
                    .a(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =====================================================================
    // 单项权限的薄包装
    // =====================================================================

    /** 存储权限(读取 + 写入) */
    public static void requestStoragePermission(final Activity activity,
                                                 final GrantedCallback onGranted) {
        // These wrappers pass null for the SettingsRationale and fix the dialog message per
        // permission; the message string is read before the request starts.
        requestPermissionsWithRationale(activity,
                activity.getResources().getString(R.string.permission_dialog_content_storage_denide),
                onGranted,
                null,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 拨打电话权限 */
    public static void requestCallPhonePermission(final Activity activity,
                                                   final GrantedCallback onGranted) {
        requestPermissionsWithRationale(activity,
                activity.getResources().getString(R.string.permission_dialog_content_call_phone),
                onGranted,
                null,
                Manifest.permission.CALL_PHONE);
    }

    /** 读取手机状态权限 */
    public static void requestPhoneStatePermission(final Activity activity,
                                                    final GrantedCallback onGranted) {
        requestPermissionsWithRationale(activity,
                activity.getResources().getString(R.string.permission_dialog_ellipsis_content_phone_state_denide),
                onGranted,
                null,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** 相机权限 */
    public static void requestCameraPermission(final Activity activity,
                                                final GrantedCallback onGranted) {
        requestPermissionsWithRationale(activity,
                activity.getResources().getString(R.string.permission_dialog_content_camera),
                onGranted,
                null,
                Manifest.permission.CAMERA);
    }

    /**
     * One source for the version-dependent array, shared by the basic request, its recheck gate
     * and the settings button so all three use the same set, with the same API 28 boundary as
     * elsewhere.
     */
    private static String[] getBasicPermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                ? com.yanzhenjie.permission.e.e.a_2.e
                : com.yanzhenjie.permission.e.e.a_2.d;
    }

    // =====================================================================
    // 不弹窗的权限判定
    // =====================================================================

    /** READ_PHONE_STATE 权限判定, 不弹窗 */
    public static boolean hasPhoneStatePermission(Context context) {
        // Only checks; no request is made and no dialog is shown.
        return b_2.a(context, Manifest.permission.READ_PHONE_STATE);
    }

    /** 麦克风 + 读存储 判定 */
    public static boolean hasAudioStoragePermissions(Context context) {
        // Short-circuits: all three checks must return true, starting with RECORD_AUDIO.
        return b_2.a(context, Manifest.permission.RECORD_AUDIO)
                && b_2.a(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && b_2.a(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


}
