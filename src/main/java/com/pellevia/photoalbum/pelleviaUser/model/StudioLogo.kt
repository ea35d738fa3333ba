/*
 * Wraps one image string, used as the element type of Studio.album_images.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class StudioLogo(
    val image: String
)
