/*
 * Immutable record pairing an image id with its name and image string.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class AlbumImage constructor (

	val id : Int,
	val name : String,
	val image : String
)
