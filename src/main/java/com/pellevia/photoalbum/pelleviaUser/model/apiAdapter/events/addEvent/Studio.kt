/*
 * Immutable studio record holding its id, name, district, logo and two string identifiers.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class Studio(
    val id: Int,
    val name: String,
    val district: String,
    val logo: String,
    val random_url: String,
    val studio_random_id: String,
)
