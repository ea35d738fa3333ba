/*
 * Wraps one Data record together with an integer id and an integer update status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Addresses(
    val `data`: Data,
    val id: Int,
    val update_status: Int
)
