/*
 * Holds a mutable status string alongside an error message.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class MoveToCompletedAlbumResult(
    var status: String,
    var error_message: String)
