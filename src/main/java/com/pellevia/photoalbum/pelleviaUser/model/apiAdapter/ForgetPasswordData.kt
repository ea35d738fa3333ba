/*
 * Carries a single non-null username string as its only property.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class ForgetPasswordData(
    val username: String
)
