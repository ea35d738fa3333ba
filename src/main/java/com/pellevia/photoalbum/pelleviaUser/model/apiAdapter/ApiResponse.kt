/*
 * Carries one error_message string; var allows it to be changed after creation.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ApiResponse( var error_message: String)
