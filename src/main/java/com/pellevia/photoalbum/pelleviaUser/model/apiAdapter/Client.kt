/*
 * Holds one client record as read-only properties. Fields typed Any have no declared type, so
 * callers must check or cast them before use.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Client(
    val id: Int,
    val role_id: Int,
    val title: Any,
    val gender: Any,
    val first_name: String,
    val last_name: Any,
    val phone_number: Long,
    val otp: Any,
    val email: Any,
    val verified: Int,
    val token: String,
    val created_at: String,
    val updated_at: String,
    val deleted_at: Any,
    val api_token: Any,
    val is_admin: Int,
    val reset_key: Any
)
