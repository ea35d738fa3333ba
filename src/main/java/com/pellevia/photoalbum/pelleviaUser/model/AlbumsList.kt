/*
 * Mutable entry pairing an event id and name with a checkbox flag callers can change.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class AlbumsList constructor (

	var eventId : Int,
	var name: String,
	var isCheckedCheckBox: Boolean
)
