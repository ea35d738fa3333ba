/*
 * Holds an id and a name plus a nested SubCategory list, which forms a two-level tree.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class EventTypes(
    val id: Int,
    val name: String,
    val sub_category: List<SubCategory>
)
