/*
 * Holds a login response as a Data payload together with an error_message string.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class LoginResults(val data: Data,val error_message:String) {

}
