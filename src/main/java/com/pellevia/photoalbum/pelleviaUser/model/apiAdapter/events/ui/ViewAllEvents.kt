/*
 * Holds one event's fields and its studio's details as a plain mutable record, with no logic of
 * its own.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.ui

/**
 * Every property is a non-null var with no default, so callers must pass all nineteen values, and
 * the generated equals, hashCode and copy use them all; changing one after hashing changes the
 * hash.
 */
data class ViewAllEvents(

    var eventId: Int,
    var eventName: String,
    var eventCategoryName: String,
    var eventCoverImageId: Int,
    var eventCoverImage: String,
    var eventCoverImageExt: String,
    var eventRandomId: String,
    var eventPasscode: Int,
    var eventUrl: String,
    var eventLastUpdatedAt: Int,
    var studioId: String,
    var studioName: String,
    var studioCity: String,
    var studioDistrict: String,
    var studioLogo: String,
    var requiredForShare: Int,
    var eventType: Int,
    var eventVisibleStatus: Int,
    var publishStatus: Int


)
