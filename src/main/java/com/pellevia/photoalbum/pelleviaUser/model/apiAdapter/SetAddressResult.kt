/*
 * Holds only a boolean status, unlike the sibling results whose status is a string or an int.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SetAddressResult(
    var status: Boolean,
)
