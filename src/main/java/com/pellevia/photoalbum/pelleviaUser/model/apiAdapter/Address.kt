/*
 * Immutable holder for a single district string, nested inside AStudio.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class Address(val district:String)
