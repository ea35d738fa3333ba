/*
 * DeviceIdProvider variant that builds only where miui.provider.ExtraTelephony$XiaomiId, the
 * nested XiaomiId class of ExtraTelephony in binary-name form, can be loaded, on top of the
 * parent's getSubIdForPhoneAccount check; factory4 returns it or null.
 */
package app.telephony;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

class XiaomiDeviceIdProvider extends DeviceIdProvider {

    static final SimInfoFactory factory4 = (context, telephonyManager)
            -> XiaomiDeviceIdProvider.create(context, telephonyManager);

    private XiaomiDeviceIdProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager,
                                   TelecomManager telecomManager, CarrierConfigManager carrierConfigManager)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {

        super(context, subscriptionManager, telephonyManager, telecomManager, carrierConfigManager);
        // Runs after super, so both checks must pass; a ClassNotFoundException here reaches
        // create, which turns it into null.
        Class.forName("miui.provider.ExtraTelephony$XiaomiId");
    }

    private static SimInfo create(Context context, TelephonyManager telephonyManager) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // The carrier config service is fetched here and handed to the parent constructor along
        // with the other managers.
        CarrierConfigManager carrierConfigManager = (CarrierConfigManager) context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
        try {
            return new XiaomiDeviceIdProvider(context, SubscriptionManager.from(context), telephonyManager, telecomManager, carrierConfigManager);
        } catch (Throwable e) {
            return null;
        }
    }
}
