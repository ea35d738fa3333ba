/*
 * Same shape as DetailX, but wraps a DataXX payload with id and update_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class EmailAddresse(
    val data: DataXX,
    val id: Int,
    val update_status: Int
)
