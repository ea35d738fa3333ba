/*
 * Picasso load callback that only writes debug logs for one album image, recording its originalUrl
 * and, when loading fails, the exception message.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.squareup.picasso.Callback
import java.lang.Exception

class AlbumImageCallback (private val albumImage: AlbumImages):Callback{
    override fun onError(e: Exception?) {
        AppUtils.logDebug(
            "ChildAdapterGalleryHomePage: ",
            "onBindViewHolder() Picasso : " + albumImage.originalUrl + " : " + e!!.message + ": " + e
        )
    }

    /**
     * Both outcomes log under the same tag and prefix, so a success line differs from a failure
     * line only by the missing error text.
     */
    override fun onSuccess() {
        AppUtils.logDebug(
            "ChildAdapterGalleryHomePage: ",
            "onBindViewHolder() Picasso : " + albumImage.originalUrl
        )
    }

}
