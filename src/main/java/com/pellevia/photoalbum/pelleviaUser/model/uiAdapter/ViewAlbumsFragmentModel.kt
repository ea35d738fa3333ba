/*
 * Holds one album with its studio, cover image, music, layout and access details as a flat record
 * with no behaviour.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

/**
 * As a data class, equals, hashCode and copy use every property, so reassigning any var changes
 * how instances compare.
 */
data class ViewAlbumsFragmentModel(
    var albumName: String,
    var albumDate: String,
    var eventType: String,
    var albumType: Int,
    var coverImage: String,
    var coverImageExtension: String,
    var albumId: Int,
    var updatedAt: Int,
    var studioName: String,
    var studioDistrict: String,
    var studioLogo: String,
    var music: String,
    var orientation: String,
    var size: String,
    var albumUrl: String,
    var passcode: String
)
