/*
 * Wraps a single ShareAlbum value as its only property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.userBind

data class UserBindResult(
    val share_album: ShareAlbum
)
