/*
 * Builds a JSON object listing the ids of images still to be fetched for an item, choosing its
 * sources by a numeric type code. getImagesIdAndAddToJsonObject first reads predesigned album
 * images through the Room DAO for types 4 and 5, then asks queryTempImages for a SQLite cursor for
 * the same type. Rows from whichever branch matches the type are tagged with a type number and
 * appended to one shared JsonArray, which is stored under "image_ids". queryTempImages throws for
 * any type it has no query for.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages

import android.content.Context
import android.database.Cursor
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.appUtils.ImageType
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object DownloadTempImages {

    /**
     * The "image_ids" key is present only when a branch adds it. For type 1 it is always set, even
     * to an empty array. For the other branches it is set only when rows were found. For example,
     * type 1 with two access-type-0 rows in the first cursor and one in the non-original cursor
     * yields three entries, typed 11, 11 and 12.
     */
    fun getImagesIdAndAddToJsonObject(type : Int, itemId : Int, dbHelper : DatabaseHelper, context: Context): JsonObject {

        val imageIdsArray = JsonArray()
        val jsonObject = JsonObject()
        val pelleviaDao = PelleviaDB.getInstance(context).getPelleviaDao()

        if (type == 4 || type == 5) {
            // runBlocking makes the calling thread wait until the DAO query running on
            // Dispatchers.Default returns.
            val listOfImages : List<PreDesignedAlbumImages> = runBlocking {
                if (type == 4) {
                    withContext(Dispatchers.Default) { pelleviaDao.getAllPreDesignedAlbumImages() }
                } else  withContext(Dispatchers.Default) { pelleviaDao.getPreDesignedAlbumImagesByEventId(itemId)}
            }

            if (listOfImages.isNotEmpty()) {
                for (singleItem in listOfImages) {
                    // Only images with access type 0 are listed, and each is tagged 4 whether the
                    // request type was 4 or 5.
                    if (singleItem.pdAlbumImagesAccessType == 0) {
                        val imageItem = JsonObject()
                        imageItem.addProperty("id", singleItem.pdAlbumImagesId)
                        imageItem.addProperty("type", 4)
                        imageIdsArray.add(imageItem)
                    }
                }
                jsonObject.add("image_ids", imageIdsArray)
            }
        }

        // The cursor is queried for every type, including 4 and 5. An unmapped type throws here.
        val imagesCursor = queryTempImages(type, itemId, dbHelper)

        AppUtils.logDebug("DownloadTempImages", imagesCursor.count.toString())

        // Unlike types 1 and 2, no access_type filter applies here, so every row is listed with
        // type 0.
        if (type == 0 || type == 6 || type == ImageType.getOriginalAlbumType()) {
            if (imagesCursor.count > 0) {
                if (imagesCursor.moveToFirst()) {
                    do {
                        val imageItem = JsonObject()
                        // getColumnIndex returns -1 when the column is absent, so the cursor must
                        // include an image_id column.
                        imageItem.addProperty("id", imagesCursor.getInt(imagesCursor.getColumnIndex("image_id")))
                        imageItem.addProperty("type", 0)
                        imageIdsArray.add(imageItem)
                    } while (imagesCursor.moveToNext())
                    jsonObject.add("image_ids", imageIdsArray)
                }
            }
        }

        if (type == 1) {
            AppUtils.logDebug("DownloadTempImages", "FromEventDetailsActivity")
            if (imagesCursor.count > 0) {
                if (imagesCursor.moveToFirst()) {
                    do {
                        if (imagesCursor.getInt(imagesCursor.getColumnIndex("access_type")) == 0) {
                            val imageItem = JsonObject()
                            imageItem.addProperty("id", imagesCursor.getInt(imagesCursor.getColumnIndex("image_id")))
                            imageItem.addProperty("type", 11)
                            imageIdsArray.add(imageItem)
                        }
                    } while (imagesCursor.moveToNext())
                }
            }
            // This second cursor belongs to this branch alone, so it is closed here. The shared
            // cursor is closed only once, at the end.
            val imagesCursor1 = dbHelper.getNonOriginalImagesForEvent(itemId)
            if (imagesCursor1.count > 0) {
                if (imagesCursor1.moveToFirst()) {
                    do {
                        if (imagesCursor1.getInt(imagesCursor1.getColumnIndex("access_type")) == 0) {
                            val imageItem = JsonObject()
                            imageItem.addProperty("id", imagesCursor1.getInt(imagesCursor1.getColumnIndex("image_id")))
                            imageItem.addProperty("type", 12)
                            imageIdsArray.add(imageItem)
                        }
                    } while (imagesCursor1.moveToNext())
                }
            }
            imagesCursor1.close()
            jsonObject.add("image_ids", imageIdsArray)
        }

        if (type == 2) {
            AppUtils.logDebug("FromCurlActivity", "FromCurlActivity")
            if (imagesCursor.count > 0) {
                if (imagesCursor.moveToFirst()) {
                    do {
                        if (imagesCursor.getInt(imagesCursor.getColumnIndex("access_type")) == 0) {
                            val itmObj = JsonObject()
                            itmObj.addProperty("id", imagesCursor.getInt(imagesCursor.getColumnIndex("image_id")))
                            itmObj.addProperty("type", 2)
                            imageIdsArray.add(itmObj)
                        }
                    } while (imagesCursor.moveToNext())
                    AppUtils.logDebug("imageIdsArray", imageIdsArray.toString())
                    jsonObject.add("image_ids", imageIdsArray)
                }
            }
        }

        // A single close covers the shared cursor for every type, after all branches have read it.
        imagesCursor.close()
        return jsonObject
    }

    /**
     * Maps a type code to a DatabaseHelper query, with types 2 and 3 sharing the album query. The
     * caller owns the returned cursor and must close it.
     */
    fun queryTempImages(type: Int, itemId: Int, dbHelper: DatabaseHelper): Cursor {

        val cursor = when (type) {
            0 -> {
                dbHelper.pendingCoverImagesOfTypes
            }
            1 -> {
                dbHelper.getPendingInvitationImages(itemId)
            }
            2, 3 -> {
                dbHelper.getPendingAlbumImages(itemId)
            }
            4 -> {
                dbHelper.getPendingPredesignedImagesAll()
            }
            5 -> {
                dbHelper.getPendingPredesignedAlbumImages(itemId)
            }
            6 -> {
                dbHelper.pendingGalleryCoverImages
            }
            // The branches of a when expression are tested in order. If getOriginalAlbumType
            // returns a value from 0 to 6, the earlier literal branch matches first.
            ImageType.getOriginalAlbumType() -> {
                dbHelper.getOriginalImagesOfAlbum(itemId)
            }
            else -> null
        }

        // The else branch yields null, so any type not matched above ends in a
        // NullPointerException rather than a returned cursor.
        if (cursor == null)
            throw NullPointerException()
        return cursor
    }
}
