package app.telephony;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * A list provider whose entries carry the device id (IMEI) of their SIM slot.
 */
abstract class SimInfoProvider extends SimInfoListProvider {

    final SubscriptionManager subscriptionManager;
    final TelephonyManager telephonyManager;

    SimInfoProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager,
                    TelecomManager telecomManager)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(context, telecomManager);
        this.subscriptionManager = subscriptionManager;
        this.telephonyManager = telephonyManager;
    }

    /**
     * The device id of the phone in this SIM slot, or null where it cannot be read.
     */
    abstract String getImei(int slotIndex);

    @Override
    SimInfoEntry getSimInfo(String subscriptionId) {
        SubscriptionInfo subscription = findSubscription(subscriptionManager, subscriptionId);
        return subscription == null ? null
                : new SimInfoEntry(subscriptionId, subscription, getImei(subscription.getSimSlotIndex()));
    }
}
