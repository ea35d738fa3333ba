/*
 * Immutable album record that joins its own text fields with a nested AStudio, an EventType and a
 * list of AlbumImage entries.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Album(val id:Int,
                 val album_type: String,
                 val album_date: String,
                 val album_name: String,
                 val description: String,
                 val studio: AStudio,
                 val event_type: EventType,
                 val album_images: List<AlbumImage>)
