/*
 * Holds a single mutable error message string, and nothing else.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Register(
    var error_message: String
)
