/*
 * Hands out one call-log access object per process, built lazily by getInstance under
 * double-checked locking; which subclass it builds depends on the SDK level and, from Lollipop MR1
 * on, on ModernCallLogAccess.canAccess.
 */
package app.calllog;

import android.content.Context;
import android.os.Build;
import android.provider.CallLog;

public abstract class CallLogAccess {

    /**
     * Volatile so the unlocked read in getInstance sees only a fully constructed object.
     */
    private static volatile CallLogAccess instance;
    static final String[] columns = new String[]{CallLog.Calls._ID, CallLog.Calls.DATE, CallLog.Calls.NUMBER,
        CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME,
        CallLog.Calls.NEW, CallLog.Calls.IS_READ};

    CallLogAccess() {
    }

    public static CallLogAccess getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (CallLogAccess.class) {
            // Re-checked under the lock so two racing first callers build just one instance; the
            // context passed on any later call is ignored.
            if (instance != null) {
                return instance;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ModernCallLogAccess.canAccess(context)) {
                    instance = new ModernCallLogAccess(context);
                } else {
                    instance = new SubscriptionCallLogAccess(context);
                }
            } else {
                instance = new LegacyCallLogAccess();
            }
            return instance;
        }
    }
}
