/*
 * Builds the subscription list from the telecom service's call-capable phone accounts: each
 * account id is read as a subscription id and looked up among the active subscriptions, and
 * accounts with no match are dropped. Subclasses change only the lookup by overriding getSimInfo,
 * as SimInfoProvider does to add the slot's device id.
 */
package app.telephony;

import android.Manifest;
import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists one entry per call-capable phone account of the {@link TelecomManager} whose id names an active
 * subscription.
 */
abstract class SimInfoListProvider extends BaseProvider implements SimInfo {

    final TelecomManager telecomManager;

    SimInfoListProvider(Context context, TelecomManager telecomManager)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(context);
        this.telecomManager = telecomManager;
    }

    @Override
    public List<SimInfoEntry> getSubscriptions() {
        // Without READ_PHONE_STATE the result is an empty list, not an exception, so callers need
        // no permission check of their own.
        if (!permissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return Collections.emptyList();
        }
        List<SimInfoEntry> list = new ArrayList<>();
        // Entries keep the order of the accounts the telecom service returns.
        for (PhoneAccountHandle account : telecomManager.getCallCapablePhoneAccounts()) {
            SimInfoEntry simInfo = getSimInfo(account.getId());
            if (simInfo != null) {
                list.add(simInfo);
            }
        }
        return list;
    }

    /**
     * The entry of the active subscription with this id, or null where there is none.
     */
    SimInfoEntry getSimInfo(String subscriptionId) {
        SubscriptionInfo subscription = findSubscription(SubscriptionManager.from(context), subscriptionId);
        // Entries made here carry a null device id.
        return subscription == null ? null : new SimInfoEntry(subscriptionId, subscription, null);
    }

    static SubscriptionInfo findSubscription(SubscriptionManager subscriptionManager, String subscriptionId) {
        try {
            // A non-numeric account id throws NumberFormatException, and a missing permission
            // throws SecurityException. Both are logged and give null, so getSubscriptions skips
            // that account.
            return subscriptionManager.getActiveSubscriptionInfo(Integer.parseInt(subscriptionId));
        } catch (NumberFormatException | SecurityException e) {
            Logger.log("Could not get subscription " + subscriptionId, e);
            return null;
        }
    }
}
