/*
 * Builds the SIM list from SubscriptionManager's active subscriptions, resolving each through the
 * inherited getSimInfo by its numeric subscription id written as a string; the factory yields null
 * if the parent constructor throws.
 */
package app.telephony;

import android.Manifest;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists one entry per active subscription of the {@link SubscriptionManager}.
 */
class SubscriptionListProvider extends SimInfoListProvider {

    static final SimInfoFactory factory = SubscriptionListProvider::create;

    private final SubscriptionManager subscriptionManager;

    private SubscriptionListProvider(Context context, TelecomManager telecomManager,
                                     SubscriptionManager subscriptionManager) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        super(context, telecomManager);
        this.subscriptionManager = subscriptionManager;
    }

    private static SimInfo create(Context context, TelephonyManager telephonyManager) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            return new SubscriptionListProvider(context, telecomManager, SubscriptionManager.from(context));
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public List<SimInfoEntry> getSubscriptions() {
        // Without READ_PHONE_STATE an immutable empty list is returned, whereas the other paths
        // return a mutable ArrayList.
        if (!permissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return Collections.emptyList();
        }
        List<SimInfoEntry> list = new ArrayList<>();
        List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
        // The manager can return null, for example when no SIM is active; the result is then an
        // empty list.
        if (subscriptions != null) {
            for (SubscriptionInfo subscription : subscriptions) {
                // Example: active ids 1 and 3 where getSimInfo("3") returns null give a one-entry
                // list for "1"; the order follows the manager's list.
                SimInfoEntry simInfo = getSimInfo(String.valueOf(subscription.getSubscriptionId()));
                if (simInfo != null) {
                    list.add(simInfo);
                }
            }
        }
        return list;
    }
}
