/*
 * Immutable studio record used by PelleviaEvent; every property is required and non-null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common

data class Studio(
    val district: String,
    val id: Int,
    val logo: String,
    val name: String,
    val random_url: String,
    val studio_random_id: String
)
