package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddCommentInPdImagesActivityOnCreateClosure2(private val activity: AddCommentInPdImagesActivity) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(Dispatchers.IO) {
        activity.pelleviaDao!!.getEventRandomIdById(activity.pdImage!!.pdAlbumImagesId)
    }
}
