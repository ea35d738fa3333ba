package com.pellevia.photoalbum.pelleviaUser.appUtils.downloadImages

import android.content.Context

import c.b.c.g_2
import c.b.c.m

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
    public fun getUnDownloadedTempImages(i: Int,i2: Int, mdatabase: DatabaseHelper, mPelleviaDao: PelleviaDao): List<UnDownloadedCoverImages> {
        // Only destination type 2 has a lookup; any other type fails on the null result below
        val tempImages: List<UnDownloadedCoverImages>? = when (i) {
            2 -> {
                runBlocking {
                    withContext(Dispatchers.IO) {
                        mPelleviaDao.getUnDownloadedCoverImagesByEvent(i2)
                    }
                }
            }
            else -> null
        }
        return tempImages!!
    }


    public fun buildImageIdsPayload(
        destinationType: Int,
        order_id: Int,
        mPelleviaDao: PelleviaDao,
        mdatabase: DatabaseHelper,
        context: Context
    ): m{
        val imageIds = g_2()
        val oj_request = m()
        var imageIdsObject: m
        //Pre-designed album images
        if (destinationType == 4 || destinationType == 5) {
            run {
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
                if (cachedDesignedTemplateImages.isNotEmpty()) {
                    for (PreDeDesignImg in cachedDesignedTemplateImages) {
                        imageIdsObject = m()
                        imageIdsObject.p("id", PreDeDesignImg.pdAlbumImagesId)
                        imageIdsObject.p("type", 4)
                        imageIds.o(imageIdsObject)
                    }
                    oj_request.o("image_ids", imageIds)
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
        if (destinationType == 0 ||
            destinationType == 6 ||
            destinationType == ImageType.PRINT_THREE
        ) {
            for (tempFile in tempUnDownloadedImagesList) {
                imageIdsObject = m()
                imageIdsObject.p("id",  tempFile.image_id)
                imageIdsObject.p("type", 0)
                imageIds.o(imageIdsObject)
            }
            oj_request.o("image_ids", imageIds)
        }
        if (destinationType == 1) {
            for (tempFile in tempUnDownloadedImagesList) {
                imageIdsObject = m()
                imageIdsObject.p("id",  tempFile.image_id)
                imageIdsObject.p("type",  11)
                imageIds.o(imageIdsObject)
            }
            //Fetch pre-design cover images
            val preDesignedCoverImages = runBlocking {
               withContext(Dispatchers.IO) {
                    mPelleviaDao.getUnDownloadedCoverImagesByAlbum(order_id)
                }
            }

            for (tempFile in preDesignedCoverImages) {
                imageIdsObject = m()
                imageIdsObject.p("id",  tempFile.image_id)
                imageIdsObject.p("type",  12)
                imageIds.o(imageIdsObject)
            }
            oj_request.o("image_ids", imageIds)
        }
        if (destinationType == 2) {

            AppUtils.instance.logDebug("FromCurlActivity", "FromCurlActivity")
            for (tempFile in tempUnDownloadedImagesList) {
                imageIdsObject = m()
                imageIdsObject.p("id",  tempFile.image_id)
                imageIdsObject.p("type", 2)
                imageIds.o(imageIdsObject)
            }
        }
        return oj_request
    }
}
