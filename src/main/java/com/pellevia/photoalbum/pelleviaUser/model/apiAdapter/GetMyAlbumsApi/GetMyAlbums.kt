/*
 * Immutable record whose albums list is typed Any, so its elements are unchecked, while
 * studio_album nests a StudioAlbum.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class GetMyAlbums(
    val status: String,
    val action: Int,
    val error_message: String,
    val albums: List<Any>,
    val studio_album: StudioAlbum,
    val last_updated_at: Int,
    val studio: String,
    val district: String
)
