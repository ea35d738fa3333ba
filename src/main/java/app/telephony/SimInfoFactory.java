package app.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Makes a provider, or returns null where the vendor API or hidden methods it needs are missing.
 */
interface SimInfoFactory {

    SimInfo create(Context context, TelephonyManager telephonyManager);
}
