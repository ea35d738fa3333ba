/*
 * Drives MainActivity through the base class's helpers and checks the events table and the events
 * list against what the test server holds: a demo event on first start, events restored after the
 * stored database version is lowered, and renames and deletes followed on the list. Table state is
 * read through eventRow, which returns type, delete status and name or null, and every check that
 * depends on a fetch goes through waitUntil.
 */
package com.pellevia.photoalbum.pelleviaUser.events

import android.content.Intent
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The demo event, events fetched again after an app (database) upgrade, the events list's sync. */
class EventSyncTest : EventsTestBase() {

    @Test
    fun firstStartShowsTheDemoEventUntilARealOneIsAdded() {
        val main = main()
        // Row 103 must first exist; the test then expects it to have event_type 3 and its id to be
        // stored under demoEventId.
        waitUntil { eventRow(103) != null }
        assertEquals(3, eventRow(103)!!.first)
        assertEquals(103, PrefsAccess.getIntPref(app, "demoEventId"))
        val list = main.eventsList()
        assertEquals(listOf("Sample Wedding"), rowTexts(list, R.id.adapter_all_event_name_textView))
        // the demo event's share offers the app itself
        tapRow(list, 0, R.id.adapter_all_event_share_icon)
        // The share goes out wrapped in a chooser, and the wrapped text must end with this
        // package's store details query, so the demo share points at the app rather than at an
        // event.
        val chooser = startedIntents(main).first { it.action == Intent.ACTION_CHOOSER }
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + app.packageName))
        main.addEvent("BDAY77", "1234", 102)
        // eventRow returns null only when the row is gone, so adding event 102 must delete the
        // demo row outright, not just flag it.
        assertNull(eventRow(103))
    }

    @Test
    fun eventsOfThisDeviceComeBackAfterADatabaseUpgrade() {
        main().addEvent("BDAY77", "1234", 102)
        // Writing a lower version number makes the helper see an older schema on its next open,
        // which the main() launch below triggers; event 102 must then come back.
        DatabaseHelper(app).writableDatabase.version = 39 // as the previous release left it
        val main = main()
        waitUntil { eventRow(102) != null }
        assertEquals(listOf("Meera's Birthday"), rowTexts(main.eventsList(), R.id.adapter_all_event_name_textView))
    }

    @Test
    fun eventsListFollowsTheStudio() {
        val main = main()
        main.addEvent("RETIRE7", "7777", 107)
        server.rename(107, "Retirement Lunch")
        val list = main.eventsList()
        waitUntil { rowTexts(list, R.id.adapter_all_event_name_textView) == listOf("Retirement Lunch") }
        // The list has to be reopened after each server change before the rename shows or the row
        // leaves the table.
        server.delete(107)
        main.eventsList()
        waitUntil { eventRow(107) == null }
    }
}
