package com.pellevia.photoalbum.pelleviaUser.events

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** E1: adding an event by its key and passcode (drawer slot 2). */
class AddEventTest : EventsTestBase() {

    @Test
    fun addEventByKeyShowsItInTheEventsList() {
        val main = main()
        main.addEvent("BDAY77", "1234", 102)
        assertEquals(Triple(1, 0, "Meera's Birthday"), eventRow(102))
        waitUntil { main.screen is EventsShowFragment }
        assertEquals(app.getString(R.string.album_added_successfully), ShadowToast.getTextOfLatestToast())
        val list = main.screen!!.requireView().findViewById<RecyclerView>(R.id.rv_view_my_album)
        assertTrue((0 until list.adapter!!.itemCount).any {
            list.measure(0, 0); list.layout(0, 0, 1000, 3000)
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.adapter_all_event_name_textView)?.text == "Meera's Birthday"
        })
    }
}
