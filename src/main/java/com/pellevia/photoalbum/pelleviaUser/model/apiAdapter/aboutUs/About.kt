/*
 * Holds a non-null title and description for the about-us content.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs

data class About(
    val title: String,
    val description: String
)
