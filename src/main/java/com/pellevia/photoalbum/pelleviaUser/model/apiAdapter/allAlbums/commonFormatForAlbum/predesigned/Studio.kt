/*
 * Holds a studio's details; only studio_random_id is a var, so it can change after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.commonFormatForAlbum.predesigned

data class Studio(
    val id: Int,
    val name: String,
    val district: String,
    val logo: String,
    var studio_random_id: String

)
