/*
 * Call-log access chosen from Lollipop MR1 on when ModernCallLogAccess.canAccess returns false;
 * its constructor needs the context to fetch the telephony service.
 */
package app.calllog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.telephony.BaseProvider.Logger;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
class SubscriptionCallLogAccess extends CallLogAccess {

    static {
        TimeUnit.MINUTES.toMillis(2);
    }

    private final TelephonyManager telephonyManager;

    SubscriptionCallLogAccess(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager.from(context);
        try {
            // getDeclaredMethod only sees methods declared on the manager's runtime class, not
            // inherited ones; a missing getCallState(int) is logged and construction still
            // succeeds.
            telephonyManager.getClass().getDeclaredMethod("getCallState", int.class);
        } catch (NoSuchMethodException e) {
            Logger.log("mTelephonyManager has no getCallState method", e);
        }
        context.getContentResolver();
    }
}
