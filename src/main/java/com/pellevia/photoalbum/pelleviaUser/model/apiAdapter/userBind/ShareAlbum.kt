/*
 * Immutable value holding an album id string, two integer ids, a type string and created/updated
 * strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind

data class ShareAlbum(
    val album_id: String,
    val created_at: String,
    val id: Int,
    val sharealbumable_id: Int,
    val sharealbumable_type: String,
    val updated_at: String
)
