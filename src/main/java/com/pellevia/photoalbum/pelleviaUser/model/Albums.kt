/*
 * Immutable record holding an album id alongside the complete Album object.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class Albums constructor (

	val id : Int,
	val album_id : Int,
	val album : Album
)
