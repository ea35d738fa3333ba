/*
 * Immutable value type holding a single district string, with data-class equality.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class Addresses constructor (

	val district : String
)
