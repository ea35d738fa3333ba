/*
 * Flat id and name pair that, unlike EventTypes, has no sub_category list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventTypesForUI(
    val id: Int,
    val name: String
)
