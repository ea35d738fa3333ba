/*
 * Immutable record pairing token strings and an expiry count with two album counts; only user_name
 * may be null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class Data (
    val access_token: String,
    val expires_in: Long,
    val refresh_token: String,
    val token_type: String,
    val pre_designed_albums: Int,
    val completed_albums: Int,
    val user_name: String?
)
