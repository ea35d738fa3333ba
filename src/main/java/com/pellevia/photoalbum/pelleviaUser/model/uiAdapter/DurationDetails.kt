/*
 * Groups a named duration's date, start and end times and its street-to-country address; pincode
 * is the only numeric field, so leading zeros are not kept.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class DurationDetails(
    val durationName: String,
    val durationDate: String,
    val startTime: String,
    val endTime: String,
    val street: String,
    val locality: String,
    val district: String,
    val state: String,
    val country: String,
    val pincode: Int
)
