/*
 * Checks a permission through the context against the running process's own pid and uid, so the
 * answer is about this app and not about a caller.
 */
package app.telephony;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Tells whether the app holds a permission.
 */
class PermissionChecker {

    private final Context context;

    PermissionChecker(Context context) {
        this.context = context;
    }

    boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
