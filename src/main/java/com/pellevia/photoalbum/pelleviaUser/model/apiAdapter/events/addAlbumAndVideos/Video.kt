/*
 * Immutable record holding a DataXXX payload plus integer id, publish and update_status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos

data class Video(
        val data:DataXXX,
        val id:Int,
        val publish:Int,
        val update_status:Int) {
}
