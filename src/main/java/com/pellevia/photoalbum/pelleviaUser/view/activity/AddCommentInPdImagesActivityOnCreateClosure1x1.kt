package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages

import kotlinx.coroutines.CoroutineScope

// Loads the images stored for the image id captured by the enclosing closure.
internal class AddCommentInPdImagesActivityOnCreateClosure1x1(
        private val outer: AddCommentInPdImagesActivityOnCreateClosure
) : suspend (CoroutineScope) -> List<PreDesignedAlbumImages>? {

    override suspend fun invoke(scope: CoroutineScope): List<PreDesignedAlbumImages>? {
        return outer.activity.pelleviaDao?.getPreDesignedAlbumImagesById(outer.imageId)
    }
}
