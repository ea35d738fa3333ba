/*
 * Probes for the vendor SIM API; probe gives null whenever constructing VendorSimApi with the
 * context throws, and because the catch takes Throwable, errors count too.
 */
package app.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.vendor.sim.VendorSimApi;

public class ProbeSimInfoProviderAlt extends SimInfoProviderBase {

    static final SimInfoFactory factory = ProbeSimInfoProviderAlt::probe;

    private static SimInfo probe(Context context, TelephonyManager telephonyManager) {
        try {
            // construction fails where the vendor API is unavailable
            new VendorSimApi(context);
        } catch (Throwable e) {
            return null;
        }
        throw null;
    }
}
