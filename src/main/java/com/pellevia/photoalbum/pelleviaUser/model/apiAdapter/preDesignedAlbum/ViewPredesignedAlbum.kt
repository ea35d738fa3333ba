/*
 * Flat, mutable record of one predesigned album for display, holding album, cover image and studio
 * fields in a single object.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum

/**
 * Every property is non-null and has no default, so a caller must supply all sixteen values when
 * constructing it.
 */
data class ViewPredesignedAlbum(
        var albumName: String,
        var albumDate: String,
        var eventType: String,
        var albumType: Int,
        var coverImageId: Int,
        var coverImage: String,
        var coverImageExension: String,
        var albumId: Int,
        var updatedAt: Long,
        var studioId: String,
        var studioName: String,
        var studioDistrict: String,
        var studioLogo: String,
        var status: Int,
        var visible_status: Int,
        var publishStatus: Int)
