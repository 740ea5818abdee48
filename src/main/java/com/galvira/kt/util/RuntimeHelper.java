/*
 * Checks and requests runtime permissions through a given Activity.
 */
package com.galvira.kt.util;

import android.app.Activity;
import android.os.Build;
import android.os.Process;

/**
 * 运行时权限的检查与申请
 */
public final class RuntimeHelper {
    /**
     * 检查本应用是否具有指定权限
     *
     * @return PackageManager.PERMISSION_GRANTED 或 PackageManager.PERMISSION_DENIED
     */
    public static int checkPermission(Activity activity, String permission) {
        // The check is made against this process's own pid and uid.
        return activity.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * 通过activity向用户申请权限，M以下的系统在安装时授予权限，无需申请
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // Every request passes request code 0, so results for any of these requests arrive under
        // that same code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) activity.requestPermissions(permissions, 0);
    }
}
