/*
 * Fallback call-log access that getInstance builds, without a context, on SDK levels below
 * Lollipop MR1.
 */
package app.calllog;

import android.os.Build;
import android.provider.CallLog;

import lib.shared.lang.util.arrays.ArrayHelper;

class LegacyCallLogAccess extends CallLogAccess {

    static {
        String[] columns = CallLogAccess.columns;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            columns = ArrayHelper.concat(columns,
                    new String[]{"normalized_number", CallLog.Calls.FEATURES, CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME});
        }
    }

    LegacyCallLogAccess() {
    }
}
