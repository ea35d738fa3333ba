/*
 * Describes a gallery's studio: its address, logo, description, name and identifier strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class GalleryStudio(
    val address: GalleryAddress,
    val description: String,
    val id: Int,
    val logo: Logo,
    val name: String,
    val random_url: String,
    val studio_random_id: String
)
