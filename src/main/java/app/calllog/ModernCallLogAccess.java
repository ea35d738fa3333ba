package app.calllog;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Call-log access over the public per-subscription call state (Android 12 on), which needs
 * READ_PHONE_STATE; where that is not to be had, {@link SubscriptionCallLogAccess} uses the hidden method.
 */
@TargetApi(Build.VERSION_CODES.S)
class ModernCallLogAccess extends CallLogAccess {

    private final TelephonyManager telephonyManager;

    ModernCallLogAccess(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    static boolean canAccess(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
