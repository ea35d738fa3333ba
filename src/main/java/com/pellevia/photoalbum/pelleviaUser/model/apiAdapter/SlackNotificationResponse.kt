/*
 * Wraps a single mutable value typed Any, which callers must cast before use.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class SlackNotificationResponse(
    var data:Any
)
