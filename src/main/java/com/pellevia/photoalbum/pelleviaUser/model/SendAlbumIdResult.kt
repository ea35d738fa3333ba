/*
 * Carries a single status flag; var lets callers change it after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model

data class SendAlbumIdResult(
        var status : Boolean
)
