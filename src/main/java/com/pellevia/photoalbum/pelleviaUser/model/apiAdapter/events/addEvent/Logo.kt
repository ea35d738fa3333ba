/*
 * Immutable record of an image's integer id, image string and name.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEvent

data class Logo(
        val id:Int,
        val image:String,
        val name:String) {
}
