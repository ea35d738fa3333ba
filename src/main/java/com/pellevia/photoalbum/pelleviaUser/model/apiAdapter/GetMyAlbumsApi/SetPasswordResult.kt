/*
 * Carries the result of setting a password as one mutable integer, status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi

data class SetPasswordResult(var status: Int) {
}
