/*
 * Wraps exactly one UserProfileEditData under a field named data.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserProfileEditResult(
    val data: UserProfileEditData
)
