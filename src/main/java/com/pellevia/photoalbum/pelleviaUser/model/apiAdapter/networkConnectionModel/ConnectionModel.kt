/*
 * Immutable value pairing an integer connection type with a connected flag.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel

data class ConnectionModel (
    val type: Int,
    val isConnected: Boolean
)
