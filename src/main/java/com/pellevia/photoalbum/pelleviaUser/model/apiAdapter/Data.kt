/*
 * Carries a client_id and client_secret pair that is compared and copied by value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Data(
    val client_id: Int,
    val client_secret: String
)
