/*
 * Pairs an integer status with a success message, and both properties are mutable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SetAdvertisingIdResult(
    var status: Int,
    var success_message: String,
)
