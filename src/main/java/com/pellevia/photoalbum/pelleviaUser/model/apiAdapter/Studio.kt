/*
 * Carries one mutable integer id, and data-class equality compares only that id.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Studio(
    var studio_random_id: Int
)
