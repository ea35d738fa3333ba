/*
 * Holds one mutable image string, on which equality and hashing alone depend.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class StudioLogo(
    var image: String
)
