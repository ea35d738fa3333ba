/*
 * Top-level wrapper whose single data field holds the Data albums list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre

data class UserCompletedAndPredesigned(
    val data: Data
)
