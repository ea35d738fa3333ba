/*
 * Holds one address string alongside its integer id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class DataXX(
    val address: String,
    val id: Int
)
