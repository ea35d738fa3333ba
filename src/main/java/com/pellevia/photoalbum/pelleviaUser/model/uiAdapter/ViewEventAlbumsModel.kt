/*
 * Holds one event album's cover, music, layout and event access fields as a flat record with no
 * behaviour.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class ViewEventAlbumsModel(
    var albumName: String,
    val albumType: Int,
    var coverImageId: Int,
    var coverImage: String,
    var coverImageExtension: String,
    var albumId: Int,
    var updatedAt: Int,
    var musicId: Int,
    var orientation: String,
    var size: String,
    var eventsRandomId: String,
    var eventsPasscode: Int,
    var eventsUrl: String,
    var eventType: Int,
    var eventId: Int,
    var publishStatus: Int
)
