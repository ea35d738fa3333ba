package com.pellevia.photoalbum.pelleviaUser.accounts

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserRegisterActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Old albums, logout and the token refresh behind every logged-in call; each starts with the app's own login (tested in LoginTest). */
class SessionTest : AccountsTestBase() {

    private fun token() = PrefsAccess.getStringPref(app, "access_token", "")

    /** Settings → "Old albums" offers the account's events not yet on the device; the kept one is stored. */
    @Test
    fun oldAlbumsFromSettingsImportsChosenEvents() {
        val main = login()
        assertNull(eventType(101))
        main.settings(1)
        selection(main).keepFirst()
        val home = next(main, MainActivity::class.java)
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.container) is EventsShowFragment)
        assertEquals(1, eventType(101))
        assertEquals("101", PrefsAccess.getStringPref(app, "userAlbumIds", ""))

        home.settings(1) // 101 is not offered again (the account may hold events other areas added)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_events_available) || home.supportFragmentManager.findFragmentByTag("tag") != null }
        assertFalse(home.supportFragmentManager.findFragmentByTag("tag") != null && ExistingAlbumListSelectionFragment.items!!.any { it.eventId == 101 })
    }

    /** An expired access token gets 401; the app swaps its refresh token and the call is made again. A refused refresh logs the user out. */
    @Test
    fun expiredTokenIsRefreshedAndCallRetried() {
        val main = login()
        val before = token()
        server.expireAccessTokens()
        main.settings(0)
        val profile = next(main, ProfileActivity::class.java)
        waitUntil { profile.findViewById<TextView>(R.id.activity_profile_user_name).text == "Asha Menon" }
        assertNotEquals(before, token())

        server.expireAccessTokens() // a JSON call (JsonApiRequest) takes the same way
        val refreshed = token()
        var answered = false
        JsonApiRequest(main).request("albums/image", JsonParser.parseString("""{"image_ids":[{"id":1001,"type":0}]}""").asJsonObject,
            RefreshImageUrl::class.java, object : ApiResponseListener {
                override fun onSuccess(code: Int, response: Any) { answered = response is RefreshImageUrl }
                override fun onFailure(code: Int, response: Any) {}
                override fun onNetworkFailure(code: Int) {}
            }, 1)
        waitUntil { answered }
        assertNotEquals(refreshed, token())

        server.expireAccessTokens()
        PrefsAccess.putStringPref(app, "refresh_token", "revoked") // as if the server had revoked the session
        main.settings(0)
        val again = next(main, ProfileActivity::class.java)
        next(again, UserRegisterActivity::class.java)
        assertFalse(loggedIn())
        assertEquals("", token())
    }

    /** Settings → Logout: refused offline; online the user's prefs and downloaded events go and the drawer is logged-out. */
    @Test
    fun logoutClearsTheSession() {
        val start = login()
        start.settings(1) // Old albums: the account's event is stored on the device
        selection(start).keepFirst()
        assertEquals(1, eventType(101))
        val main = next(start, MainActivity::class.java)
        main.settings(7)
        val dialog = main.supportFragmentManager.findFragmentByTag("tag") as LogoutFragment
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        dialog.requireView().findViewById<View>(R.id.fragment_logout_logout_button).performClick()
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertTrue(loggedIn())

        connectivity.setActiveNetworkInfo(network)
        dialog.requireView().findViewById<View>(R.id.fragment_logout_logout_button).performClick()
        val home = next(main, MainActivity::class.java)
        assertEquals(app.getString(R.string.logged_out_successfully), ShadowToast.getTextOfLatestToast())
        assertFalse(loggedIn())
        assertEquals("", token())
        assertNull(eventType(101))
        assertEquals(9, home.adapter!!.itemCount) // the logged-out drawer
    }
}
