/*
 * Holds an invitation image's name and extension as two separate strings.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class InvitationDetails(
    val invitationImageName: String,
    val invitationImageExtension: String
)
