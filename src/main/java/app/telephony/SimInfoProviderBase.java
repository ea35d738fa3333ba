/*
 * Abstract base that passes null to the BaseProvider constructor.
 */
package app.telephony;

public abstract class SimInfoProviderBase extends BaseProvider {

    protected SimInfoProviderBase() {
        super(null);
    }
}
