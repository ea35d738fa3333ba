package app.telephony;

import java.util.List;

/**
 * What a SIM-info provider made by a {@link SimInfoFactory} tells: the phone's active subscriptions.
 */
public interface SimInfo {

    List<SimInfoEntry> getSubscriptions();
}
