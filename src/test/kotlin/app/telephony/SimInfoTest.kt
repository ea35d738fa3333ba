/*
 * Sets up Robolectric with one active subscription, a device id for slot 0 and two enabled call
 * accounts, then asks each SIM-info provider factory for a provider through create(app,
 * telephony). The tests read each provider's subscriptions list before and after READ_PHONE_STATE
 * is granted. The same provider objects are read at both points, so a provider must look up its
 * list on every read rather than once when it is created.
 */
package app.telephony

import android.Manifest
import android.content.ComponentName
import android.content.pm.PackageManager
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/** The SIM-info providers on a phone with one SIM (subscription 1 in slot 0) and its call account. */
@RunWith(RobolectricTestRunner::class)
class SimInfoTest {

    private val app = RuntimeEnvironment.getApplication()
    private val telephony = app.getSystemService(TelephonyManager::class.java)

    /**
     * Runs before each test, so every test starts from the same single SIM and the same two call
     * accounts.
     */
    @Before
    fun oneSim() {
        val sim = SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
            .setDisplayName("Work").setCarrierName("Carrier").buildSubscriptionInfo()
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(sim)
        // Slot 0 is the slot given to subscription 1, so the imei that the device-id providers
        // report for that SIM is expected to be this value.
        shadowOf(telephony).setDeviceId(0, IMEI)
        // the SIM's call account, and one whose id names no subscription (skipped)
        for (id in listOf("1", "sip")) {
            // Both accounts belong to the same component and have the same label and capabilities,
            // so they differ only in their handle id: "1" matches the subscription id and "sip"
            // matches none.
            app.getSystemService(TelecomManager::class.java).registerPhoneAccount(
                PhoneAccount.builder(PhoneAccountHandle(ComponentName(app, "x.Sim"), id), "SIM")
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build())
        }
    }

    @Test
    fun deviceIdProvidersListTheSimWithItsImeiOnceAllowed() {
        // the maker-specific ones need their maker's classes
        assertNull(LgDeviceIdProvider.factory3.create(app, telephony))
        assertNull(XiaomiDeviceIdProvider.factory4.create(app, telephony))
        // The !! makes the test fail on the first of these generic factories that returns null,
        // before any subscription is read.
        val providers = listOf(DeviceIdProvider.factory, DefaultDeviceIdProvider.factory2, AltDeviceIdProvider.factory5)
            .map { it.create(app, telephony)!! }
        // Without the permission, every provider gives an empty list and does not throw.
        assertTrue(providers.all { it.subscriptions.isEmpty() })

        // The grant comes after the providers were created, so these reads check that each
        // provider looks up the permission again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        for (provider in providers) {
            val sim = provider.subscriptions.single()
            // The id is compared as the string "1" although the builder was given the int 1, and
            // the names are CharSequence, hence toString.
            assertEquals(listOf("1", 0, "Work", "Carrier", IMEI),
                listOf(sim.id, sim.slotIndex, sim.displayName.toString(), sim.carrierName.toString(), sim.imei))
        }
        // where the device id may not be read, the SIM is still listed, without it
        shadowOf(telephony).setReadPhoneStatePermission(false)
        // Only the first provider is checked with device-id reads refused.
        assertNull(providers[0].subscriptions.single().imei)
    }

    @Test
    fun subscriptionListProviderListsActiveSubscriptions() {
        val provider = SubscriptionListProvider.factory.create(app, telephony)!!
        assertTrue(provider.subscriptions.isEmpty())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val sim = provider.subscriptions.single()
        // This provider reports a null imei even with the permission granted, and its carrier name
        // is not compared.
        assertEquals(listOf("1", 0, "Work", null), listOf(sim.id, sim.slotIndex, sim.displayName.toString(), sim.imei))
    }

    @Test
    fun probesGiveNothingWithoutTheVendorSimApi() {
        // This holds the precondition: the test device declares no telephony feature, and both
        // probes then give null.
        assertFalse(app.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
        assertNull(ProbeSimInfoProvider.factory.create(app, telephony))
        assertNull(ProbeSimInfoProviderAlt.factory.create(app, telephony))
    }

    private companion object {
        /**
         * The device id given to slot 0 in oneSim; the device-id providers must report it
         * unchanged.
         */
        const val IMEI = "359881030314356"
    }
}
