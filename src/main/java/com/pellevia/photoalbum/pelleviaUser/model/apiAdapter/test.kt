/*
 * Groups one nested data class holding status, studio, district and an integer last_updated_at.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

object test {

    data class justDelete (val status: String,
                           val studio: String,
                           val district: String,
                           val last_updated_at: Int)



}
