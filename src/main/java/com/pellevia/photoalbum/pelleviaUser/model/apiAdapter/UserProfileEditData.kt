/*
 * Holds a profile edit's name, integer gender code and profile image URL.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserProfileEditData(
    val name: String,
    val gender: Int,
    val profile_image_url: String
)
