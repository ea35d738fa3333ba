/*
 * Immutable holder for a single integer app_update_status value.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AppUpdateStatusResult(val app_update_status: Int)
