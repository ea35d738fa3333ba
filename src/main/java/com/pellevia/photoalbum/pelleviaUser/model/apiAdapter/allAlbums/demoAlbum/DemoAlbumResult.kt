/*
 * Top-level result that wraps a single Data, which carries the album list.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.demoAlbum

data class DemoAlbumResult(
    val data: Data
)
