/*
 * Holds a single album id; var allows it to be reassigned after construction.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

data class AlbumIds(var id:Int)
