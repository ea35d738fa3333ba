/*
 * Holds a list of otp message strings, typed as java.util.ArrayList through the explicit import.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

import java.util.ArrayList

data class ErrorMessage(
    val otp: ArrayList<String>
)
