/*
 * Pairs one profile image's DataX payload with its id and integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserProfileImage(
    val data: DataX,
    val id: Int,
    val update_status: Int
)
