/*
 * Wraps a user's UserData together with an integer last_updated_at value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserProfileResult(
    val data: UserData,
    val last_updated_at: Int
)
