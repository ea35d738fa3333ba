/*
 * Record wrapping a DataXXXX payload alongside integer id and update_status fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class SocialProfile(
    val data: DataXXXX,
    val id: Int,
    val update_status: Int
)
