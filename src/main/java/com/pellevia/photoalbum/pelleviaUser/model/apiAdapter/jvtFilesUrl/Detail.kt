/*
 * Describes one file by its extension and file strings and its Long size.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.jvtFilesUrl

data class Detail(
    val extension: String,
    val file: String,
    val size: Long
)
