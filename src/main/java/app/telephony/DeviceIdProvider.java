/*
 * Reads a device identifier per SIM slot, but builds only where TelephonyManager exposes a public
 * getSubIdForPhoneAccount(PhoneAccount); subclasses run their vendor checks after this one, and
 * each create wraps construction so that a failed check yields null.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.telephony.BaseProvider.Logger;

class DeviceIdProvider extends SimInfoProvider {

    /**
     * Method reference to create; the factory receives the context and an already obtained
     * TelephonyManager.
     */
    static final SimInfoFactory factory = DeviceIdProvider::create;

    DeviceIdProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager,
                     TelecomManager telecomManager, CarrierConfigManager carrierConfigManager)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {

        super(context, subscriptionManager, telephonyManager, telecomManager);
        // throws where this hidden method is not available
        TelephonyManager.class.getMethod("getSubIdForPhoneAccount", PhoneAccount.class);
    }

    private static SimInfo create(Context context, TelephonyManager telephonyManager) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        CarrierConfigManager carrierConfigManager = (CarrierConfigManager) context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
        try {
            return new DeviceIdProvider(context, SubscriptionManager.from(context), telephonyManager, telecomManager, carrierConfigManager);
        } catch (Throwable e) {
            // Catching Throwable means a failed reflective lookup, like any other error, returns
            // null rather than propagating.
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    String getImei(int slotIndex) {
        try {
            return telephonyManager.getDeviceId(slotIndex);
        } catch (SecurityException e) {
            Logger.log("Could not get imei", e);
            return null;
        }
    }
}
