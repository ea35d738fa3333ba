/*
 * Pairs an integer id with an event name as one immutable value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class GalleryParentCatagoryAlbumList(
    val id:Int,
    val event_name:String
)
