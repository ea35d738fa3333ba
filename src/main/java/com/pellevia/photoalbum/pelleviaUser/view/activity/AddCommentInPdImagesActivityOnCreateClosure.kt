package com.pellevia.photoalbum.pelleviaUser.view.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddCommentInPdImagesActivityOnCreateClosure(
        val activity: AddCommentInPdImagesActivity,
        val imageId: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
            withContext(Dispatchers.IO, AddCommentInPdImagesActivityOnCreateClosure1x1(this))
}
