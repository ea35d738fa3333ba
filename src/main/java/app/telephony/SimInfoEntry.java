package app.telephony;

import android.telephony.SubscriptionInfo;

/**
 * One active subscription: its id, SIM slot, names and, where the provider reads it, the device id of its slot.
 */
public class SimInfoEntry {

    private final String id;
    private final int slotIndex;
    private final CharSequence displayName;
    private final CharSequence carrierName;
    private final String imei;

    SimInfoEntry(String id, SubscriptionInfo subscription, String imei) {
        this.id = id;
        this.slotIndex = subscription.getSimSlotIndex();
        this.displayName = subscription.getDisplayName();
        this.carrierName = subscription.getCarrierName();
        this.imei = imei;
    }

    public String getId() {
        return id;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public CharSequence getDisplayName() {
        return displayName;
    }

    public CharSequence getCarrierName() {
        return carrierName;
    }

    public String getImei() {
        return imei;
    }
}
