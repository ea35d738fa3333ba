/*
 * Immutable album record bundling its metadata, studio, event type and full image list.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class Album constructor (

	val id : Int,
	val album_type : Int,
	val album_date : String,
	val album_name : String,
	val description : String,
	val studio : Studio,
	val event_type : EventType,
	val album_images : List<AlbumImage>
)
