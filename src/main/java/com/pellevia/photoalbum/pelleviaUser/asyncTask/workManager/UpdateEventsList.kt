/*
 * Runs as a WorkManager worker that brings the local event list in line with the server. It reads
 * the ids of active events from DatabaseHelper and posts them to "pellevia-events/index" together
 * with the last-update time stored for that endpoint. It then applies each returned event by its
 * update_status: 1 and 2 update the event row and, through updateCoverImage2, the cover image
 * record, while 3 hands the event to DeleteEventInfo's deleteAlbumImages and clearAlbumRecords. On
 * success it stores the response's last_updated_at under the same endpoint key and finishes with
 * "update_del_events" = 1; API failure, network failure or a caught exception finishes with
 * failure. startWork must run first, because it sets eventDao and resultFuture, which the
 * callbacks use.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInserter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventCoverImage
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.UpdateEventListModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.DeleteEventInfo
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import java.io.File

class UpdateEventsList(
    context: Context,
    params: WorkerParameters
) : ListenableWorker(context, params) {

    /**
     * Pending result handed to WorkManager; startWork returns it before the request completes, and
     * one listener method or the catch block sets its value later.
     */
    var resultFuture: SettableFuture<Result>? = null
    /**
     * Null until startWork assigns it; the status-3 deletion path dereferences it with !!.
     */
    internal var eventDao: PelleviaDao? = null
    internal val context: Context? = context
    /**
     * Built when the worker is constructed and shared by buildRequestBody, the response callback
     * and updateCoverImage2.
     */
    val localStore: DatabaseHelper? = DatabaseHelper(this.context)

    /**
     * Output data for observers of this work; startWork passes 1 when the response has been
     * applied.
     */
    private fun buildDeleteData(deleteFolder: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_del_events", deleteFolder)
        return builder.build()
    }

    // builds the request body from the request type, the last update time and the ids of the local events
    private fun buildRequestBody(): JsonObject {
        val innerObject = JsonObject()
        val pelleviaObject = JsonArray()
        // The "id" column of each row becomes one {"id": n} entry; cursor!! throws when no cursor
        // comes back, and startWork's catch turns that into failure.
        val cursor = localStore?.getActiveEvents()

        AppUtils.logDebug("UpdateEventsList11", DatabaseUtils.dumpCursorToString(cursor))
        // With no active events the loop is skipped and "events" is sent as an empty array.
        if (cursor!!.count > 0) {
            // The do-while reads the current row before advancing, so the cursor must be placed on
            // the first row first.
            cursor.moveToFirst()
            do {
                val jsonObject = JsonObject()
                // preparing events array

                jsonObject.addProperty("id", cursor.getInt(cursor.getColumnIndex("id")))
                pelleviaObject.add(jsonObject)

            } while (cursor.moveToNext())
        }
        cursor.close()
        // preparing request body
        innerObject.addProperty("type", "1")
        // The time stored under this endpoint key is rewritten after each successful sync, so each
        // request asks for changes since the last applied response.
        innerObject.addProperty(
            "last_updated_at",
            localStore?.getCommonLastUpdated("pellevia-events/index")
        )
        innerObject.add("events", pelleviaObject) // adding events array to innerObject

        AppUtils.logDebug("UpdateEventsList", innerObject.toString())


        return innerObject
    }

    /**
     * SettableFuture is a restricted WorkManager class, hence the suppression; the work stays
     * running until resultFuture gets its value.
     */
    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {

        // event dao
        val pelleViaDB =
            PelleviaDB.getDatabase(context!!)
        // Needed later by the status-3 path, which passes it to both DeleteEventInfo calls.
        eventDao = pelleViaDB.pelleviaDao

        resultFuture = SettableFuture.create()
        try {
            // Each call of buildRequestBody queries the database again and returns a new
            // JsonObject.
            AppUtils.logDebug(
                "UpdateEventsListsWorker",
                buildRequestBody().toString()
            )
            // Read once, before the request is sent, and passed to both deletion helpers for
            // status-3 events.
            val isLogIn: Boolean = PrefsAccess.getBooleanPref(
                applicationContext, "isUserLogin", false
            )

            buildRequestBody().remove("events")
            JsonApiRequest(applicationContext).request(
                "pellevia-events/index",
                buildRequestBody(),
                UpdateEventListModel::class.java,
                object : ApiResponseListener {
                    @SuppressLint("RestrictedApi")
                    override fun onSuccess(code: Int, response: Any) {
                        val result = response as UpdateEventListModel
                        AppUtils.logDebug("UpdateEventsList", result.toString())
                        for (pelleviaEvent in result.pellevia_events) {

                            // Statuses 1 and 2 take the update path, 3 takes the delete path, and
                            // any other status leaves the event untouched.
                            if (pelleviaEvent.update_status == 2 || pelleviaEvent.update_status == 1) {
                                val eventCoverImgObj: EventCoverImage? = pelleviaEvent.data.cover_image

                                if (eventCoverImgObj != null) {
                                    // The parsed name and extension become the local file name
                                    // that updateCoverImage2 checks and stores.
                                    val uri = EventInserter.instance.parseImageUrl(eventCoverImgObj.data.image)

                                    // The outer check already guarantees the event status, so this
                                    // branch is taken whenever the cover status is also 1 or 2.
                                    // For example, event 2 and cover 1 give an event update with 0
                                    // as the flag argument, then a cover insert.
                                    if ((eventCoverImgObj.update_status == 1 || eventCoverImgObj.update_status == 2) &&
                                        (pelleviaEvent.update_status == 1 || pelleviaEvent.update_status == 2)
                                    ) {

                                        AppUtils.logDebug("UpdateEventList","step 1")
                                        localStore!!.updateEvent(
                                            pelleviaEvent.data.name,
                                            pelleviaEvent.data.login_required,
                                            pelleviaEvent.data.visibility_count,
                                            pelleviaEvent.id,
                                            pelleviaEvent.data.event_category_name,
                                            eventCoverImgObj.id, 0,
                                            pelleviaEvent.publish
                                        )
                                        // Already guaranteed by the enclosing condition;
                                        // updateCoverImage2 inserts for 1 and replaces for 2.
                                        if (eventCoverImgObj.update_status == 2 || eventCoverImgObj.update_status == 1) {
                                            AppUtils.logDebug("UpdateEventList","step 2")
                                            updateCoverImage2(
                                                pelleviaEvent.id,
                                                eventCoverImgObj.id,
                                                uri.name,
                                                uri.extension,
                                                eventCoverImgObj.data.image,
                                                eventCoverImgObj.update_status
                                            )
                                        }
                                    } else if ((pelleviaEvent.update_status == 1
                                                || pelleviaEvent.update_status == 2)
                                        && eventCoverImgObj.update_status != 1
                                        && eventCoverImgObj.update_status != 2
                                    ) {
                                        AppUtils.logDebug("UpdateEventList","step 3")
                                        localStore!!.updateEvent(
                                            pelleviaEvent.data.name,
                                            pelleviaEvent.data.login_required,
                                            pelleviaEvent.data.visibility_count,
                                            pelleviaEvent.id,
                                            pelleviaEvent.data.event_category_name,
                                            eventCoverImgObj.id, 1,
                                            pelleviaEvent.publish
                                        )

                                    } else {

                                        if (pelleviaEvent.update_status != 1 && pelleviaEvent.update_status != 2) {

                                            if (eventCoverImgObj.update_status == 1 && eventCoverImgObj.update_status == 2) {

                                            } else if (eventCoverImgObj.update_status == 1
                                                || eventCoverImgObj.update_status == 2
                                            ) {
                                                AppUtils.logDebug("UpdateEventList","step 4")
                                                if (eventCoverImgObj.update_status == 2
                                                    || eventCoverImgObj.update_status == 1
                                                ) {

                                                    updateCoverImage2(
                                                        pelleviaEvent.id, eventCoverImgObj.id,
                                                        uri.name, uri.extension,
                                                        eventCoverImgObj.data.image,
                                                        eventCoverImgObj.update_status
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    AppUtils.logDebug("UpdateEventList","step 5")
                                    // no cover image: reset the event's cover image id to 0
                                    localStore!!.updateEvent(
                                        pelleviaEvent.data.name,
                                        pelleviaEvent.data.login_required,
                                        pelleviaEvent.data.visibility_count,
                                        pelleviaEvent.id,
                                        pelleviaEvent.data.event_category_name,
                                        0, 1, pelleviaEvent.publish
                                    )

                                }

                            } else if (pelleviaEvent.update_status == 3) {
                                // delete event and its associated image
                                AppUtils.logDebug(
                                    "UpdateEventsListDelete",
                                    result.toString()
                                )
                                // delete event images
                                DeleteEventInfo
                                    .deleteAlbumImages(
                                        localStore!!, pelleviaEvent.id,
                                        context!!, eventDao!!, isLogIn, false
                                    )
                                // clear event records
                                DeleteEventInfo
                                    .clearAlbumRecords(
                                        isLogIn, eventDao!!, pelleviaEvent.id, localStore!!
                                    )
                            }
                        }

                        // Saved after the loop over all events, so the next run's request starts
                        // from this response's time.
                        localStore!!.insertCommonLastUpdated(
                            result.last_updated_at,
                            "pellevia-events/index"
                        )
                        // Success carries "update_del_events" = 1 for observers of this work.
                        resultFuture!!.set(
                            Result.success(buildDeleteData(1))
                        )
                    }

                    // The stored last-update time is not changed, so the next run asks again from
                    // the previous time.
                    override fun onFailure(code: Int, response: Any) {
                        resultFuture!!.set(Result.failure())
                    }

                    override fun onNetworkFailure(code: Int) {
                        AppUtils.logDebug("UpdateEventDetailsWorker 12", " onNetworkFailure--")
                        resultFuture!!.set(Result.failure())
                    }
                }, 1, false, false
            )

            return resultFuture as ListenableFuture<Result>
        } catch (e: Exception) {
            // Catches exceptions thrown while the body is built or the request is set up, and
            // finishes the work with failure.
            AppUtils.logDebug("UpdateEventDetailsWorker 2", e.message.toString())
            resultFuture!!.set(Result.failure())
            return resultFuture as ListenableFuture<Result>
        }
    }


    /**
     * Stores an event's cover image record: status 2 replaces the existing record after deleting
     * its old file, 1 inserts a new record, and other values change nothing. coverImgLocal records
     * whether the file is already in the main folder.
     */
    fun updateCoverImage2(
        eventId: Int, coverImgId: Int,
        fileName: String, fileExt: String, coverImgUrl: String, updateStatus: Int
    ) {
        // getExternalFilesDir returns null when shared storage is not available; a null parent
        // makes File resolve the folder name on its own.
        val rootDir = context!!.getExternalFilesDir(null)?.absolutePath
        val mainFile = File(rootDir, context!!.getString(R.string.main_folder_name))
        AppUtils.logDebug("UpdateEventList","updateCoverImage() step 1")
        // Name and extension are joined with no separator added.
        val coverImgInEvent = File(mainFile, "$fileName$fileExt")
        // 1 if the cover image is already stored locally, else 0
        val coverImgLocal = if (coverImgInEvent.exists()) 1 else 0
        AppUtils.logDebug("UpdateEventList","updateCoverImage() step 2 $coverImgLocal")
        if (updateStatus == 2) {
            AppUtils.logDebug("UpdateEventList","updateCoverImage() step 3")
            // get image name and ext and use it to delete
            var cursor: Cursor? = localStore!!.getAlbumImage(coverImgId)
            // With no existing record no file is deleted, but the record update below still runs.
            if (cursor != null && cursor.moveToFirst()) {

                // delete previous img from storage
                AppUtils.logDebug("UpdateEventList","updateCoverImage() step 4")
                EventInserter.instance.deleteMainFolderFile(
                    context!!, cursor.getString(
                        cursor.getColumnIndex("image")
                    )
                    , cursor.getString(cursor.getColumnIndex("image_extension"))
                )
            }
            cursor?.close()
            // The record gets the new name, extension, URL and local-file flag.
            localStore!!.updateAlbumImage(
                eventId, coverImgId,
                fileName, fileExt, coverImgUrl, coverImgLocal
            )
        } else if (updateStatus == 1) {
            AppUtils.logDebug("UpdateEventList","updateCoverImage() step 5")
            // A new record for the event; coverImgLocal fills two of its columns.
            localStore!!.insertAlbumImage(
                coverImgId, eventId, fileName,
                fileExt, coverImgLocal, coverImgLocal, 0, coverImgUrl, 1
            )
        }
    }


}
