/*
 * Builds the JSON request body that lists image ids for a destination type, tagging each id with a
 * numeric type code. buildImageIdsPayload adds predesigned album images for types 4 and 5, then
 * calls getUnDownloadedTempImages and appends that method's entries according to the destination
 * type. getUnDownloadedTempImages either blocks on a room DAO query on the IO dispatcher or maps
 * database cursor rows into UnDownloadedCoverImages. Every branch appends to one shared imageIds
 * array, which is stored under "image_ids". A destination type that no branch matches yields an
 * empty object.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.appUtils.ImageType
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.UnDownloadedCoverImages
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object DownloadGalleryTempImages {
    /**
     * The value of i chooses the data source, and i2 is passed as the id to whichever query runs.
     */
    public fun getUnDownloadedTempImages(i: Int,i2: Int, mdatabase: DatabaseHelper, mPelleviaDao: PelleviaDao): List<UnDownloadedCoverImages> {
        // Type 2 reads the room table; 4 and 5 take their ids from the predesigned images; the
        // other types read the pending images that DownloadTempImages.queryTempImages picks
        val tempImages: List<UnDownloadedCoverImages> = when (i) {
            2 -> {
                // runBlocking holds the calling thread until the IO query returns, so this method
                // returns its list synchronously.
                runBlocking {
                    withContext(Dispatchers.IO) {
                        mPelleviaDao.getUnDownloadedCoverImagesByEvent(i2)
                    }
                }
            }
            // For these types, the payload gets only the predesigned entries that
            // buildImageIdsPayload added before calling here.
            4, 5 -> emptyList()
            else -> DownloadTempImages.queryTempImages(i, i2, mdatabase).use { c ->
                List(c.count) {
                    c.moveToNext()
                    UnDownloadedCoverImages(
                        c.getString(c.getColumnIndexOrThrow("image")),
                        c.getInt(c.getColumnIndexOrThrow("image_id")),
                        c.getString(c.getColumnIndexOrThrow("image_extension"))
                    )
                }
            }
        }
        return tempImages
    }


    public fun buildImageIdsPayload(
        destinationType: Int,
        order_id: Int,
        mPelleviaDao: PelleviaDao,
        mdatabase: DatabaseHelper,
        context: Context
    ): JsonObject{
        val imageIds = JsonArray()
        val oj_request = JsonObject()
        var imageIdsObject: JsonObject
        //Pre-designed album images
        if (destinationType == 4 || destinationType == 5) {
            run {
                // Type 4 takes every predesigned album image, while type 5 takes only those stored
                // for order_id.
                val cachedDesignedTemplateImages: List<PreDesignedAlbumImages> = if (destinationType == 4) {
                    runBlocking {
                        // Blocks until the result is produced
                        withContext(Dispatchers.IO) {
                             mPelleviaDao.getAllPreDesignedAlbumImages()
                    }
                    }
                } else {
                    runBlocking {
                        withContext(Dispatchers.IO) {
                            mPelleviaDao.getPreDesignedAlbumImagesByEventId(order_id)
                        }
                    }
                }
                // When the list is empty, no "image_ids" key is written, and types 4 and 5 then
                // return an empty object.
                if (cachedDesignedTemplateImages.isNotEmpty()) {
                    for (PreDeDesignImg in cachedDesignedTemplateImages) {
                        imageIdsObject = JsonObject()
                        imageIdsObject.addProperty("id", PreDeDesignImg.pdAlbumImagesId)
                        // Each predesigned id is tagged with type 4, even when the destination
                        // type is 5.
                        imageIdsObject.addProperty("type", 4)
                        imageIds.add(imageIdsObject)
                    }
                    oj_request.add("image_ids", imageIds)
                }
            }
        }

        //calling getUnDownloadedTempImages() method()
        val tempUnDownloadedImagesList = getUnDownloadedTempImages(
            destinationType,
            order_id,
            mdatabase,
            mPelleviaDao
        )
        AppUtils.instance.logDebug("DownloadTempImages", tempUnDownloadedImagesList.size.toString())
        // For 0 and 6, the list came from cursor rows, and each id is tagged with type 0.
        if (destinationType == 0 ||
            destinationType == 6 ||
            destinationType == ImageType.PRINT_THREE
        ) {
            for (tempFile in tempUnDownloadedImagesList) {
                imageIdsObject = JsonObject()
                imageIdsObject.addProperty("id",  tempFile.image_id)
                imageIdsObject.addProperty("type", 0)
                imageIds.add(imageIdsObject)
            }
            oj_request.add("image_ids", imageIds)
        }
        // Type 1 puts the cursor rows tagged 11 first, then the room cover images for order_id
        // tagged 12. For example, two temp images and one cover image give
        // [{id,11},{id,11},{id,12}].
        if (destinationType == 1) {
            for (tempFile in tempUnDownloadedImagesList) {
                imageIdsObject = JsonObject()
                imageIdsObject.addProperty("id",  tempFile.image_id)
                imageIdsObject.addProperty("type",  11)
                imageIds.add(imageIdsObject)
            }
            //Fetch pre-design cover images
            val preDesignedCoverImages = runBlocking {
               withContext(Dispatchers.IO) {
                    mPelleviaDao.getUnDownloadedCoverImagesByAlbum(order_id)
                }
            }

            for (tempFile in preDesignedCoverImages) {
                imageIdsObject = JsonObject()
                imageIdsObject.addProperty("id",  tempFile.image_id)
                imageIdsObject.addProperty("type",  12)
                imageIds.add(imageIdsObject)
            }
            oj_request.add("image_ids", imageIds)
        }
        // Here the list came from the room query by event id, and each entry is tagged with type
        // 2.
        if (destinationType == 2) {

            AppUtils.instance.logDebug("FromCurlActivity", "FromCurlActivity")
            for (tempFile in tempUnDownloadedImagesList) {
                imageIdsObject = JsonObject()
                imageIdsObject.addProperty("id",  tempFile.image_id)
                imageIdsObject.addProperty("type", 2)
                imageIds.add(imageIdsObject)
            }
            oj_request.add("image_ids", imageIds)
        }
        return oj_request
    }
}
