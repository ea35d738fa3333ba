/*
 * Wraps one image's URL update as a suspend function object that a coroutine can run: invoking it
 * writes the image's original and thumbnail URLs to the row with its id through the worker's
 * photoDao.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.Image
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveUndownloadedUrlCoroutine(
    private val image: Image,
    private val worker: GetUnDownloadedImageUrlWorker
) : suspend (CoroutineScope) -> Unit? {

    // Yields null when the worker has no dao to write to
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return withContext(Dispatchers.IO) {

            // The dao is read from the worker at each invocation, on the IO dispatcher, not when
            // this object is built.
            val photoDao = worker.photoDao

            if (photoDao != null) {
                photoDao.updateEventUrl(
                    image.id,
                    image.detail.original_url,
                    image.detail.thumb_url
                )
                Unit
            } else {
                null
            }


        }
    }
}
