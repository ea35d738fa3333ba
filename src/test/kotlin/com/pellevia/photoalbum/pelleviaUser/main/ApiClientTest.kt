/*
 * Checks how ApiRequest and JsonApiRequest report each server status to a caller, by recording the
 * order of callbacks and the last body in Got. form and json optionally override the server's
 * answer through answer, which the base class resets after each test, then send one request.
 * Online results arrive later, so checks wait on the recorded calls, a toast, a snackbar or a
 * started activity. Offline, the network callback is delivered before request returns.
 */
package com.pellevia.photoalbum.pelleviaUser.main

import android.content.Context
import com.google.gson.JsonParser
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs.AboutUs
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.view.common.AppBlockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** How the API client (ApiRequest: form, JsonApiRequest: JSON) hands each answer to its caller. The 401 refresh is AccountsTest's; 426/423/451 through ApiRequest are UpdateTest's. */
class ApiClientTest : MainTestBase() {

    /** What a caller's listener received. */
    private class Got : ApiResponseListener {
        /**
         * Callback names in arrival order, so a test can assert that exactly one callback came and
         * which one.
         */
        val calls = mutableListOf<String>()
        var body: Any? = null
        override fun onSuccess(code: Int, response: Any) { calls += "success"; body = response }
        override fun onFailure(code: Int, response: Any) { calls += "failure"; body = response }
        override fun onNetworkFailure(code: Int) { calls += "network" }
    }

    /**
     * A code of 0 leaves the server's usual answer for url in place; any other code stays in force
     * for the rest of the test.
     */
    private fun form(context: Context, url: String, code: Int = 0, body: String = "{}") = Got().also {
        if (code != 0) answer(url, code, body)
        ApiRequest(context).request(url, HashMap(), AboutUs::class.java, it, 7, "", false, true)
    }

    private fun json(context: Context, code: Int = 0, body: String = "{}") = Got().also {
        // The body always asks about one image id, so a success is expected to carry exactly one
        // image.
        if (code != 0) answer("albums/image", code, body)
        val images = JsonParser.parseString("""{"image_ids":[{"id":2011,"type":0}]}""").asJsonObject
        JsonApiRequest(context).request("albums/image", images, RefreshImageUrl::class.java, it, 7, false, true)
    }

    @Test
    fun formRequestAnswers() {
        val main = main()
        form(main, "about-us").also { waitUntil { it.calls == listOf("success") } } // 2xx: parsed into the caller's model
            .also { assertEquals("About Pellevia Studio", (it.body as AboutUs).about.title) }
        // A 400 still reaches onFailure, with the error body parsed into the caller's model class.
        form(main, "about-us", 400, """{"error_message":"Bad request"}""").also { waitUntil { it.calls == listOf("failure") } }
            .also { assertTrue(it.body is AboutUs) }
        // A 500 only raises a toast; the listener gets no callback at all.
        form(main, "contact-us", 500).also { waitUntil { ShadowToast.getTextOfLatestToast() == "Try again later" } }
            .also { assertEquals(emptyList<String>(), it.calls) }
        // A 503 gives no callback to check; only the maintenance snackbar is awaited.
        form(main, "event-types", 503)
        waitUntil { "Server Under Maintenance" in main.snackbars() }
        // A 304 is reported through onNetworkFailure, not onSuccess.
        form(main, "albums/update", 304).also { waitUntil { it.calls == listOf("network") } } // unchanged: nothing new to show
        // A 204 counts as success and hands over an empty string as the body.
        form(main, "logout", 204).also { waitUntil { it.calls == listOf("success") } }.also { assertEquals("", it.body) }

        online(false)
        // No waitUntil is needed here because the offline callback arrives during request.
        assertEquals(listOf("network"), form(main, "about-us").calls) // at once, with the offline snackbar
        waitUntil { "You are offline" in main.snackbars() }
    }

    @Test
    fun jsonRequestAnswers() {
        val main = main()
        json(main).also { waitUntil { it.calls == listOf("success") } }
            .also { assertTrue((it.body as RefreshImageUrl).data.images.single().detail.original_url.isNotEmpty()) }
        json(main, 400, """{"error_message":"Bad request"}""").also { waitUntil { it.calls == listOf("failure") } }
        // The JSON client's toast text ends with a comma, unlike the form client's.
        json(main, 500).also { waitUntil { ShadowToast.getTextOfLatestToast() == "Try again later," } }
        json(main, 451, """{"error_message":"Blocked"}""")
        // A 451 starts AppBlockActivity and passes the raw response body as its details extra.
        assertEquals("""{"error_message":"Blocked"}""", next(main, AppBlockActivity::class.java).intent.getStringExtra("details"))

        // a worker calls with the application's context: offline it still reaches its listener (no screen for a snackbar)
        online(false)
        // With the application context there is no activity to host a snackbar, yet both clients
        // must still call the listener.
        assertEquals(listOf("network"), json(app).calls)
        assertEquals(listOf("network"), form(app, "about-us").calls)
    }
}
