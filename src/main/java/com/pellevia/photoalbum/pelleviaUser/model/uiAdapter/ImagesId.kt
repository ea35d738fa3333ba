/*
 * Pairs an image id with an integer type; equality compares both fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.uiAdapter

data class ImagesId(
    val id:Int,
    val type:Int)
