/*
 * Stands in for a phone maker's dual-SIM API (app.vendor.sim.VendorSimApi), which ships only on that maker's
 * devices and no registry serves. The app only constructs it, to probe whether the API is there; as on a
 * device without it, construction fails where Android's TelephonyManager or telephony feature is missing.
 */
package app.vendor.sim;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class VendorSimApi {

    public VendorSimApi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            throw new UnsupportedOperationException("No SIM API on this device");
        }
    }
}
