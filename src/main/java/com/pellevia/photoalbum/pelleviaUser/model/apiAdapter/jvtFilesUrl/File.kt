/*
 * One file entry pairing its Detail with an id and a status that is an Int here, unlike Image's
 * String status.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.jvtFilesUrl

data class File(
    val detail: Detail,
    val id: Int,
    val status: Int
)
