/*
 * Removes an album's local image files and then its database rows. deleteAlbumImages reads file
 * names from DatabaseHelper cursors and, when asked, from the Room DAO, and passes each name to
 * deleteImageFile. Only after the files are handled does it ask DatabaseHelper to drop the event's
 * images and data, since the names come from those rows. deleteImageFile resolves each name
 * against the main folder inside the app's external files directory.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

object DeleteEventInfo {


    fun deleteAlbumImages(
        dbHelper: DatabaseHelper,
        id: Int,
        context: Context,
        pelleviaDao: PelleviaDao,
        keepRecords: Boolean,
        isTable: Boolean
    ) {
        // Both cursors are opened up front, and each is closed right after its own loop.
        val cursorImages = dbHelper.getTobeDeletedImages(id)
        val cursorInvitation = dbHelper.getInvitationFiles(id)

        deleteImageFile(dbHelper.getEventCoverImageName(id), context)

        AppUtils.logDebug(
            "getAllDeletedValues",
            cursorImages.count.toString() + "  --" + cursorInvitation.count
        )

        if (cursorInvitation.count > 0) {
            if (cursorInvitation.moveToFirst()) {
                do {
                    // A stored file name is the image column followed directly by image_extension,
                    // with nothing inserted between them.
                    val finalString =
                        cursorInvitation.getString(cursorInvitation.getColumnIndex("image")) +
                                cursorInvitation.getString(cursorInvitation.getColumnIndex("image_extension"))

                    deleteImageFile(finalString, context)
                } while (cursorInvitation.moveToNext())
            }
        }
        cursorInvitation.close()
        if (cursorImages.count > 0) {

            if (cursorImages.moveToFirst()) {
                do {
                    val finalString =
                        cursorImages.getString(cursorImages.getColumnIndex("image")) +
                                cursorImages.getString(cursorImages.getColumnIndex("image_extension"))

                    deleteImageFile(finalString, context)

                    // the thumbnail copy of the same image
                    val filePath =
                        context.getExternalFilesDir(null)!!.toString() + "/" + context.getString(R.string.main_folder_name) + "/thumb/"
                    val thumbNailFileName =
                        cursorImages.getString(cursorImages.getColumnIndex("image")) +
                                cursorImages.getString(cursorImages.getColumnIndex("image_extension"))
                    val file = File(filePath, thumbNailFileName)
                    if (file.exists()) {
                        file.canonicalFile.delete()

                        if (file.exists()) {
                            context.deleteFile(file.name)
                            AppUtils.logDebug(
                                "SettingsFragment completed b:",
                                " : " + file + " original deleted"
                            )
                        }
                    }
                } while (cursorImages.moveToNext())
            }

        }
        cursorImages.close()


        // Photo-selection images are removed only when both flags are set; runBlocking holds the
        // calling thread until the DAO query on Dispatchers.Default returns, and a null list
        // throws at the !!.
        if (keepRecords && isTable) {
            val listdata = runBlocking {
                withContext(Dispatchers.Default) {
                    pelleviaDao.getPhotoselectionImageUrls(id)
                }
            }
            AppUtils.logDebug("deleteFromLocal", "$id -- $listdata")
            for (i in listdata!!) {
                deleteImageFile(
                    i.p_image + i.p_image_extension,
                    context
                )
            }
        }

        dbHelper.deleteEventImagesAndData(id, pelleviaDao)
    }

    @Throws(IOException::class)
    fun deleteImageFile(
        imageUrlWithExtention: String,
        context: Context
    ) {
        val filePath = context.getExternalFilesDir(null)?.toString() + "/" + context.getString(R.string.main_folder_name)
        val file = File(filePath, imageUrlWithExtention)
        if (file.exists()) {
            // Deletes through the canonical path; if the file still exists afterwards, it falls
            // back to Context.deleteFile with the bare name, which looks in the app's internal
            // files directory.
            file.canonicalFile.delete()

            if (file.exists()) {

                context.deleteFile(file.name)

                AppUtils.logDebug(
                    "SettingsFragment completed b:",
                    " : " + file + " original deleted"
                )
            }
        }
    }

    fun clearAlbumRecords(
        keepRecords: Boolean,
        pelleviaDao: PelleviaDao,
        id: Int,
        dbHelper: DatabaseHelper
    ) {

        // Only the event row for id is deleted here, through dbHelper.
        dbHelper.deleteEvent(id)
    }
}
