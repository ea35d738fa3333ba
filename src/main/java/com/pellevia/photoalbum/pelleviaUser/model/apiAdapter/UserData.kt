/*
 * Holds a user's contact details, two album counts and their profile images.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserData(
    val completed_albums: Int,
    val email: String,
    val name: String,
    val phone_number: String,
    val pre_designed_albums: Int,
    val profile_image: List<UserProfileImage>
)
