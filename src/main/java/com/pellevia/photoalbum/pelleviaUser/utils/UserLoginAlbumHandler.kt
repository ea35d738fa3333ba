/*
 * Reports the event ids already stored on this device to the server after login, then fetches the
 * user's event list and lets the user pick which events to store. handleLoginResult starts the
 * flow. Answers come back through onSuccess, onFailure and onNetworkFailure, keyed by request code
 * 1 (id bind) or 2 (events list), and each outcome is passed on to EventDownloadListener.
 * retryOnFailure is set on each call and decides whether a finished bind goes on to fetch events
 * or just closes the dialog. The selection fragment answers through getAlbum or cancelAlbum.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.AsyncTask
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind.UserBindResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import org.json.JSONException
import java.util.ArrayList
import java.util.HashMap

class UserLoginAlbumHandler(val context: Context, private val fragmentManager: FragmentManager, private val mode: Int,
                            val dbHelper: DatabaseHelper,
                            private val listener: EventDownloadListener) :
        ApiResponseListener, AlbumSelectionListener {

    /**
     * Overwritten by every handleLoginResult call; sendAlbumIds and the request code 1 branches of
     * onSuccess and onNetworkFailure read it.
     */
    private var retryOnFailure = true
    /**
     * Set only in the request code 2 success branch, even when the list is empty; the retry button
     * in showDownloadErrorDialog dereferences it with !!.
     */
    var lastEvent: UserAndDemoEvent? = null
        private set

    /**
     * When both flags are false, nothing is sent and no listener method is called.
     */
    fun handleLoginResult(sendAlbumId: Boolean = true, retryOnFailure: Boolean = true) {
        this.retryOnFailure = retryOnFailure
        if (sendAlbumId)
            sendAlbumIds()
        else if (retryOnFailure) {
            listener.closeDialog()
            fetchEvents()
        }
    }

    /**
     * Offers server events that are neither stored locally nor the demo event. With local ids
     * [4,7], server ids [4,5,7,9] and demoEventId 9, only 5 is offered. Does nothing if the server
     * list is empty.
     */
    private fun showExistingAlbums(userAlbums: UserAndDemoEvent) {
        val ids = ArrayList<Int>()
        val cursor = dbHelper.getEventIds()
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is read as a string and parsed, so a non-numeric id throws here.
                ids.add(Integer.parseInt(cursor.getString(0)))
            } while (cursor.moveToNext())
        }
        cursor.close()

        if (!userAlbums.pellevia_events.isEmpty()) {
            val existingIds = userAlbums.pellevia_events

            var albumsList = ArrayList<AlbumsList>()
            val demoEventId = PrefsAccess.getIntPref(context, "demoEventId")
            for (i in existingIds.indices) {
                if (!ids.contains(existingIds[i].id) && demoEventId != existingIds.get(i).id) {
                    albumsList.add(AlbumsList(existingIds[i].id, existingIds[i].name, false))
                }
            }
            if (albumsList.size != 0) {
                AppUtils.logDebug("UserLoginActivity :", "available existing albums")
                // The fragment is not cancelable, so the user must pick or cancel; either choice
                // calls back into getAlbum or cancelAlbum on this object.
                val albumListSelectionFragment = ExistingAlbumListSelectionFragment.setInstance(albumsList, userAlbums, 0)
                albumListSelectionFragment.listenerObject(this)
                albumListSelectionFragment.isCancelable = false
                albumListSelectionFragment.show(fragmentManager, "tag")
            } else {
                // use closes the demo-events cursor once its count has been read.
                if (dbHelper.getDemoEventsCursor().use { it.count } == 0) {
                    // The save runs on a background thread; the listener calls below do not wait
                    // for it to finish.
                    SaveEventsTask().execute(userAlbums)
                }

                AppUtils.logDebug("UserLoginActivity :", "no existing albums")
                listener.noEventsFound()
                listener.closeDialog()
            }
        }
    }

    private fun fetchEvents() {
        val params = HashMap<String, String>()
        params["dsf"] = "sf"
        // request code 2: events list
        ApiRequest(context).request("pellevia-events", params,
                UserAndDemoEvent::class.java, this, 2, "", true)
    }

    /**
     * Builds a body shaped as {"event_ids":[{"id":...}], <deviceIdKey>: androidId} and posts it
     * with request code 1. When no ids are stored, mode 0 reports a failure to download; any other
     * mode either fetches events or closes the dialog, depending on retryOnFailure.
     */
    private fun sendAlbumIds() {
        val arrayCustomer = JsonArray()
        val finalObject = JsonObject()
        AppUtils.logDebug("UserLoginActivity : ", "inside sendAlbumId")
        var cursor: Cursor? = null
        try {
            cursor = dbHelper.getEventIdsSafely()
            // The dump is only logged; moveToFirst below rewinds the cursor, whatever position the
            // dump left it at.
            val cursorDump = DatabaseUtils.dumpCursorToString(cursor)
            AppUtils.logDebug("Dumping Errors", cursorDump)
        } catch (e: Exception) {
            AppUtils.logDebug("UserLoginActivity catch: ", e.message.toString())
        }
        if (cursor?.count!! > 0) {
            if (cursor.moveToFirst()) {
                do {
                    var id = cursor.getString(0)
                    try {
                        val idModel = JsonObject()
                        idModel.addProperty("id", id)
                        arrayCustomer.add(idModel)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    AppUtils.logDebug("IDs (cursor): ", id)
                } while (cursor.moveToNext())
            }
            cursor.close()
            finalObject.add("event_ids", arrayCustomer)
            // If the secure-settings lookup throws, an empty string is used so the request is
            // still sent.
            val android_id = try {
                Settings.Secure.getString(context.contentResolver,
                        Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                ""
            }
            finalObject.addProperty(AppConstants.deviceIdKey(), android_id)
            AppUtils.logDebug("UserLoginActivity ids:", finalObject.toString())
            // request code 1: album ids bind
            JsonApiRequest(context).request("pellevia-events/exist", finalObject,
                    UserBindResult::class.java, this, 1, false)
        } else {
            cursor?.close()
            AppUtils.logDebug("UserLoginActivity :", "no albums download before login")
            if (mode != 0) {
                AppUtils.logDebug("UserLoginActivity :", "no albums download before login 1")
                if (retryOnFailure) {
                    fetchEvents()
                } else listener.closeDialog()
            } else {
                AppUtils.logDebug("UserLoginActivity :", "no albums download before login 2")
                listener.notAbleToDownloadEvents()
            }
        }
    }

    /**
     * Shown by getAlbum when there is not enough space. Retry reopens the selection from
     * lastEvent. Cancel only dismisses the dialog, with no listener call.
     */
    private fun showDownloadErrorDialog() {
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        builder.setTitle(context.getString(R.string.unable_to_download))
        builder.setMessage(context.getString(R.string.unable_to_download_message))
        builder.setCancelable(false)
        builder.setPositiveButton(context.resources
                .getString(R.string.retry)) { _, _ -> showExistingAlbums(lastEvent!!) }
        builder.setNegativeButton(context.resources
                .getString(R.string.cancel), DismissDialogListener.DISMISS_LISTENER)
        builder.show()
    }

    override fun onFailure(apiType: Int, failureResponse: Any) {
        // pellevia-events/exist (apiType 1) already reports onNetworkFailure for every failed answer
        if (apiType == 2) onNetworkFailure(apiType)
    }

    // apiType 1: album ids bind, 2: events list
    override fun onNetworkFailure(apiType: Int) {
        // A bind failure continues the same way as a bind success, but it does not set the
        // isSendAlbumIds flag.
        when (apiType) {
            1 -> {
                AppUtils.logDebug("UserLoginActivity:", "something else : not 200 code")
                if (retryOnFailure)
                    fetchEvents()
                else listener.closeDialog()
            }
            2 -> {
                listener.notAbleToDownloadEvents()
            }
        }
    }

    // apiType 1: album ids bind, 2: events list
    override fun onSuccess(apiType: Int, apiResponse: Any) {
        when (apiType) {
            1 -> {
                AppUtils.logDebug("UserLoginActivity :", "inside userBind success result 200")
                if (retryOnFailure)
                    fetchEvents()
                else listener.closeDialog()
                // Recorded after the next step has been started, so it is written whichever branch
                // ran.
                PrefsAccess.putBooleanPref(context, "isSendAlbumIds", true)
            }
            2 -> {
                val userAlbums = apiResponse as UserAndDemoEvent
                lastEvent = userAlbums
                if (!userAlbums.pellevia_events.isEmpty()) {
                    AppUtils.logDebug("UserLoginActivity : ", "inside getUserAlbumsResult success")
                    PrefsAccess.putBooleanPref(context, "isGetUserAlbums", true)
                    showExistingAlbums(userAlbums)
                } else {
                    // An empty list triggers both listener calls, and no selection is shown.
                    listener.notAbleToDownloadEvents()
                    listener.noEventsFound()
                }
            }
        }
    }

    override fun cancelAlbum() {
        listener.closeDialog()
    }

    /**
     * Adds up original_size of the cover images of the selected events whose update_status is 1 or
     * 2, and checks that much free space. If there is room, it stores each selected event and
     * appends their ids to the "userAlbumIds" pref. Selecting 5 and 8 with a stored pref of "3"
     * gives "3,5,8".
     */
    override fun getAlbum(selectedAlbum: java.util.ArrayList<AlbumsList>?, event: UserAndDemoEvent) {
        AppUtils.logDebug("UserLoginActivity :", "inside getAlbum " + selectedAlbum)
        val events = event.pellevia_events
        var size = 0L
        val selectedIds = ArrayList<Int>(selectedAlbum!!.size)
        // Selection is matched by eventId alone, so an id the server list lacks is never saved.
        selectedAlbum.mapTo(selectedIds) { it.eventId }
        for (i in events.indices) {
            val coverImage = events[i].cover_image
            if (selectedIds.contains(events[i].id) && coverImage != null &&
                    (coverImage.update_status == 1 || coverImage.update_status == 2)) {
                size += coverImage.data.original_size
            }
        }
        val ids = ArrayList<Int>()
        if (AppUtils.hasSpaceForDownload(context, size)) {
            AppUtils.logDebug("isAvailableExternalMemorySize :", "Response :" + size)
            for (i in events.indices) {
                if (selectedIds.contains(events[i].id)) {
                    ids.add(events[i].id)
                    saveEvent(events[i])
                }
            }
            var userAlbumsIds = ""
            for (i in ids) {
                userAlbumsIds = userAlbumsIds + i + ","
            }
            PrefsAccess.putBooleanPref(context, "isGetUserAlbums", true)
            if (userAlbumsIds != "") {
                // Drops the trailing comma left by the loop above, turning "5,8," into "5,8".
                userAlbumsIds = userAlbumsIds.substring(0, userAlbumsIds.length - 1)
                val userAlbumIds = PrefsAccess.getStringPref(context, "userAlbumIds", "")!!
                if (userAlbumIds.isNotEmpty())
                    PrefsAccess.putStringPref(context, "userAlbumIds",
                            "$userAlbumIds,$userAlbumsIds")
                else
                    PrefsAccess.putStringPref(context, "userAlbumIds", userAlbumsIds)

                listener.ableToDownloadEvents()
            } else {
                listener.notAbleToDownloadEvents()
            }
            // Runs whether or not any event was selected, but only on the path where enough space
            // was found.
            dbHelper.clearDownloadableImages()
            AppUtils.logDebug("UserLoginAcivity :", "USER ALBUMS IDS : $userAlbumsIds");
        } else showDownloadErrorDialog()
    }

    /**
     * Stores every event of the response with type 3 on a background thread; nothing is returned
     * to the caller and there is no completion callback.
     */
    inner class SaveEventsTask : AsyncTask<UserAndDemoEvent, Int, String>() {

        override fun doInBackground(vararg params: UserAndDemoEvent): String? {
            val events = params[0].pellevia_events
            for (i in events.indices) {
                EventInserter.instance.insertEventDetails(events[i], 3, 0, dbHelper, context)
            }
            return null
        }
    }

    /**
     * Stores a single event with type 1 on the calling thread; getAlbum calls it once for each
     * selected event.
     */
    fun saveEvent(result: PelleviaEvent) {
        EventInserter.instance.insertEventDetails(result, 1, 0, dbHelper, context)
    }

    /**
     * One shared stateless instance is reused for every negative button, because the listener only
     * dismisses the dialog.
     */
    private class DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        companion object {
            val DISMISS_LISTENER = DismissDialogListener()
        }
    }
}
