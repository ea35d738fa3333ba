/*
 * Holds a user random id, a client id, success and error messages, and an sms_code that may be
 * null.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class RegisterResult(
    var user_random_id: String,
    var client_id: Int,
    var sms_code:String?,
    var success_message: String,
    var error_message: String
)
