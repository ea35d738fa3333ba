/*
 * Holds an event record as a Data payload plus id, publish and update_status integers.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery

data class PelleviaEvent(
    val data: Data,
    val id: Int,
    val publish: Int,
    val update_status: Int
)
