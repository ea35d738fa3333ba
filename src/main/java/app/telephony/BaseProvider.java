/*
 * Hands each provider the context it was made with and a permission checker over that same
 * context, and gives all providers one warning-level log for failed reads.
 */
package app.telephony;

import android.content.Context;
import android.util.Log;

public abstract class BaseProvider {

    final Context context;
    final PermissionChecker permissionChecker;

    BaseProvider(Context context) {
        this.context = context;
        this.permissionChecker = new PermissionChecker(context);
    }

    /**
     * Logs what a provider could not read.
     */
    public static final class Logger {

        private static final String TAG = "SimInfo";

        private Logger() {
        }

        /**
         * The throwable goes to Log.w with the message, so its stack trace is logged.
         */
        public static void log(String message, Throwable e) {
            Log.w(TAG, message, e);
        }
    }
}
