/*
 * Single-field result whose status is a var, so it can be reassigned after creation.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class  EnquireFormResult(
    var status: String

)
