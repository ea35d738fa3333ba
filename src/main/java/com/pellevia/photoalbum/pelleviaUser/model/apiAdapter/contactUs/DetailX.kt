/*
 * Immutable record pairing a DataX payload with integer id and update_status fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class DetailX(
    val data: DataX,
    val id: Int,
    val update_status: Int
)
