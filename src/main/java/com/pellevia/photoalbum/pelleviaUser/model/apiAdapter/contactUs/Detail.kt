/*
 * Gathers lists of Addresses, EmailAddresse, Phone and SocialProfile items, plus one nested
 * DetailX record.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs

data class Detail(
    val addresses: List<Addresses>,
    val detail: DetailX,
    val email_addresses: List<EmailAddresse>,
    val phones: List<Phone>,
    val social_profiles: List<SocialProfile>
)
