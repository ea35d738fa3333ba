/*
 * Record wrapping a DataXXX payload alongside integer id and update_status fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Phone(
    val data: DataXXX,
    val id: Int,
    val update_status: Int
)
