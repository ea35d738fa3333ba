/*
 * Represents a user with role, title, gender and verified status held as integer codes and
 * timestamps held as strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class User(
    val id: Int,
    val role_id: Int,
    val title: Int,
    val gender: Int,
    val first_name: String,
    val last_name: String,
    val phone_number: String,
    val otp: Int,
    val email: String,
    val verified: Int,
    val token: Any,
    val created_at: String,
    val updated_at: String
)
