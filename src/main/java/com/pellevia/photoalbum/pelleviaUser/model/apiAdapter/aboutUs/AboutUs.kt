/*
 * Wraps a single About value, which cannot be null here.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs

data class AboutUs(
    val about: About
)
