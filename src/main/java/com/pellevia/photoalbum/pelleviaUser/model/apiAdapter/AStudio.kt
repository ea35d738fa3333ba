/*
 * Immutable studio record that nests one Address and a list of StudioLogo values under
 * album_images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AStudio(val id: Int,
                   val name: String,
                   val description: String,
                   val address: Address,
                   val album_images: List<StudioLogo>)
