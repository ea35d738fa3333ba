/*
 * Holds action, status and studio values. Being var properties, they can be reassigned after
 * construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ContactUsResult (
    var action: Int,
    var status: String,
    var studio: String,
)
