/*
 * Pairs an album's DataX details with its id and its publish and update_status integers.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class Album(
    val data: DataX,
    val id: Int,
    val publish: Int,
    val update_status: Int
)
