/*
 * Immutable address record; generated equals, hashCode and copy cover all eight fields, pincode
 * included.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class LocationData(
        val id:Int,
        val street:String,
        val locality:String,
        val city:String,
        val district:String,
        val state:String,
        val country:String,
        val pincode:Int) {
}
