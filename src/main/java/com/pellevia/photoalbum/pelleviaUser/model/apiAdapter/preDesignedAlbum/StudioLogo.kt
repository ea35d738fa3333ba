/*
 * Wraps one reassignable image string and serves as an entry in Studio.album_images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

data class StudioLogo(var image: String)
