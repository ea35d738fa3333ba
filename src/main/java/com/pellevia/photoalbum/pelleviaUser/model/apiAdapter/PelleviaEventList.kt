/*
 * Wraps one event list entry's data with its id and integer update and publish status values.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class PelleviaEventList(
    val data: PelleviaEventListData,
    val id: Int,
    val update_status: Int,
    val publish: Int
)
