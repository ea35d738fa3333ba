/*
 * Outermost wrapper holding the list of File entries, each carrying its Detail.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.jvtFilesUrl

data class JvtFilesTemporaryUrl(
    val files: List<File>
)
