/*
 * Pairs a mutable integer status with a read-only message string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SmsStatusResult(
    var status: Int,
    val message: String
)
