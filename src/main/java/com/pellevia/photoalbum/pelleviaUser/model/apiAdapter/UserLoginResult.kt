/*
 * Holds a login outcome: user and app ids, status and album ids; all fields are reassignable.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class UserLoginResult(
    var user_id : Int,
    var app_id : String,
    var status : String,
    var albumIds : List<AlbumIds>
)
