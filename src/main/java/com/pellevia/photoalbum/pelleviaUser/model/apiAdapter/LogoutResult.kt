/*
 * Carries only the success message string from a logout.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class LogoutResult(
    val success_message: String
)
