/*
 * Checks runtime permissions for a caller and, when asked, opens a permission screen for whichever
 * ones are denied. checkPermissions and checkRecordPermissions both filter through
 * getDeniedPermissions. Any denied permissions go to startPermissionsActivity together with the
 * caller name and start mode. getPermissionFlags picks the launch flags for that screen.
 */
package com.huawei.vassistant.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限校验
 *
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * PermissionUtil
     *
     * @param context 上下文
     * @param caller 调用者
     * @param permissions 权限数组
     * @param isNeedGo 是否拉起授权页
     * @param serviceStartMode 唤醒通道
     * @return 是否通过
     */
    public static boolean checkPermissions(Context context, String caller, String[] permissions, boolean isNeedGo, int serviceStartMode) {
        // A null context, or a null or empty permission array, counts as a failed check, and no
        // permission screen is opened in these cases.
        if (context == null) {
            VaLog.debug(TAG, "checkPermissions context is null");
            return false;
        }
        if (permissions == null || permissions.length == 0) {
            VaLog.debug(TAG, "checkPermissions permissions is null or empty");
            return false;
        }
        VaLog.info(TAG, "[checkPermissions] start model is " + serviceStartMode);
        // The check passes only when no permission is left in the denied list.
        List<String> denedPermissions = getDeniedPermissions(context, permissions);
        boolean isPermissionSafe = denedPermissions.isEmpty();

        VaLog.info(TAG, "check normal permissions, hasCriticalPermissions = " + isPermissionSafe);
        // The screen is launched only when the check fails and isNeedGo is set. The result is
        // returned either way, so the caller still sees false right after the screen starts.
        if (!isPermissionSafe && isNeedGo) {
            startPermissionsActivity(context, caller, denedPermissions, serviceStartMode);
        }
        return isPermissionSafe;
    }

    /**
     * checkRecordPermissions
     *
     * @param context 上下文
     * @param caller 调用者
     * @param isNeedGo 是否拉起授权页
     * @param serviceStartMode 唤醒通道
     * @return 是否通过
     */
    public static boolean checkRecordPermissions(Context context, String caller, boolean isNeedGo, int serviceStartMode) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // When IaUtils.getUdid() is empty, READ_PHONE_STATE is checked along with RECORD_AUDIO. In
        // that case one denied permission out of the two still fails the whole check.
        if (TextUtils.isEmpty(IaUtils.getUdid())) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        }
        return checkPermissions(context, caller, permissions, isNeedGo, serviceStartMode);
    }

    /**
     * getDeniedPermissions
     *
     * @param context         上下文
     * @param pickupPermissions 关键权限
     * @return 待拉授权权限
     */
    public static List<String> getDeniedPermissions(Context context, String[] pickupPermissions) {
        List<String> pickupDeniedPermissions = new ArrayList<>(0);

        for (String permission : pickupPermissions) {
            // Before Android Q, ANSWER_PHONE_CALLS is skipped, so it never appears in the denied
            // list on those releases.
            if (!PackageUtil.isAndroidQOrLater() && Manifest.permission.ANSWER_PHONE_CALLS.equals(permission)) {
                continue;
            }
            // Below API 23 (M) nothing is ever added, so the list is empty and checkPermissions
            // returns true. The list keeps the input order and repeats any duplicates.
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT
                    && context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                pickupDeniedPermissions.add(permission);
            }
        }
        return pickupDeniedPermissions;
    }

    /**
     * getPermissionFlags
     *
     * @return flag
     */
    public static int getPermissionFlags() {
        // When the below-21 ROM check is true, only CLEAR_TOP is used. Otherwise NEW_TASK is
        // added, which lets the screen start from a context that is not an activity.
        if (RomVersionUtil.isEmuiSdkBelow21()) {
            return Intent.FLAG_ACTIVITY_CLEAR_TOP;
        }
        return Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    /**
     * startPermissionsActivity
     *
     * @param context 上下文
     * @param caller 调用者
     * @param permissions 待申请权限
     * @param serviceStartMode 唤醒通道
     */
    public static void startPermissionsActivity(Context context, String caller, List<String> permissions, int serviceStartMode) {
        Intent intent = new Intent();
        // The screen is addressed by explicit class name within the given context's package. Its
        // extras are the caller, a new ArrayList holding the denied permissions, and the start
        // mode.
        intent.setClassName(context, "com.huawei.vassistant.platform.ui.PermissionsActivity");
        intent.setFlags(getPermissionFlags());
        intent.putExtra("permission_caller_name", caller);
        intent.putStringArrayListExtra("permission_name", new ArrayList<>(permissions));
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", serviceStartMode);
        ActivityUtils.startActivitySafely(context, intent);
    }
}
