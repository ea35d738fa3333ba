package app.calllog

import android.Manifest
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** CallLogAccess.getInstance picks its access by the phone-state permission (Android 12 on) and keeps it. */
@RunWith(RobolectricTestRunner::class)
class CallLogAccessTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun forgetInstance() {
        CallLogAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun accessFollowsPhoneStatePermission() {
        val withoutPermission = CallLogAccess.getInstance(app)
        assertTrue(withoutPermission is SubscriptionCallLogAccess)
        assertSame(withoutPermission, CallLogAccess.getInstance(app))
        forgetInstance()

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertTrue(CallLogAccess.getInstance(app) is ModernCallLogAccess)
        // the pre-5.1 access (its columns joined by ArrayHelper) still loads
        LegacyCallLogAccess()
    }
}
