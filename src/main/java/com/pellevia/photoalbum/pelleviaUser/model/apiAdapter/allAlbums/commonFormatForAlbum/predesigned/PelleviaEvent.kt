/*
 * Describes an album's event; its date is kept as a plain String.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class PelleviaEvent(
    val id: Int,
    val event_type: String,
    val date: String,
    val name: String

)
