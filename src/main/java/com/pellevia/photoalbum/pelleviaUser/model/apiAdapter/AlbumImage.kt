/*
 * Immutable image entry with an id, a name and an image string, listed by Album.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AlbumImage(val id:Int,
                      val name:String,
                      val image:String)
