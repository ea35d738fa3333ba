/*
 * Summarises a user profile: two integers about whether pre-designed and completed albums exist,
 * plus contact details and a profile image URL.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class UserDetail(
    val pre_designed_album_exist_or_not: Int,
    val completed_album_exist_or_not: Int,
    val email: String,
    val name: String,
    val phone_number: String,
    val gender: Int,
    val profile_image_url: String
) {

}
