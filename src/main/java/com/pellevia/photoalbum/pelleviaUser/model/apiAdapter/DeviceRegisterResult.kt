/*
 * Wraps a single Data value, so client_id and client_secret are reached through data.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class DeviceRegisterResult(
    val data: Data
)
