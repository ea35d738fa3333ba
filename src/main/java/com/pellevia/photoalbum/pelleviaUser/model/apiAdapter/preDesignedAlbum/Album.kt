/*
 * Immutable album record that nests its images, event type and studio objects.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

/**
 * Event type and studio are held both as objects and as separate ids.
 */
data class Album(
    val album_date: String,
    val album_images: List<AlbumImage>,
    val album_name: String,
    val album_type: String,
    val description: String,
    val event_type: EventType,
    val event_type_id: Int,
    val id: Int,
    val studio: Studio,
    val studio_id: Int
)
