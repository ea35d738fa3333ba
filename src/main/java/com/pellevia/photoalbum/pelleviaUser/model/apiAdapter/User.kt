/*
 * Holds one user record of read-only fields, mixing ints, strings, a Long phone number and
 * Any-typed values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/**
 * Fields typed Any (token, deleted_at, reset_key) must be type-checked or cast before use.
 */
data class User(
    val id: Int,
    val role_id: Int,
    val title: Int,
    val gender: Int,
    val first_name: String,
    val last_name: String,
    val phone_number: Long,
    val otp: Int,
    val email: String,
    val verified: Int,
    val token: Any,
    val created_at: String,
    val updated_at: String,
    val deleted_at: Any,
    val api_token: String,
    val is_admin: Int,
    val reset_key: Any
)
